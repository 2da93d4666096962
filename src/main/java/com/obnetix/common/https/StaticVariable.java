package com.obnetix.common.https;

import com.android.volley.RequestQueue;

/**
 * Holds the app's one Volley request queue.
 */
public class StaticVariable {
	private static RequestQueue sRequestQueue;

	public static RequestQueue getRequestQueue() {
		return sRequestQueue;
	}

	public static void setRequestQueue(RequestQueue requestQueue) {
		sRequestQueue = requestQueue;
	}
}
