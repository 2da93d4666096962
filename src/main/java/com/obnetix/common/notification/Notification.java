/*
 * Moves toast requests onto the main thread by posting them to a static main-looper Handler; both
 * overloads return at once and AppToast runs later.
 */
package com.obnetix.common.notification;

import android.os.Handler;
import android.os.Looper;

import com.obnetix.app.AppApplication;

public class Notification {

	// 只在主线程中处理，所以直接 getMainLooper()
	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	public static void showToastMsg(final String msg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				AppToast.showText(msg);
			}
		});
	}

	public static void showToastMsg(final int msg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The resource id is turned into text inside the posted task, on the main thread.
				AppToast.showText(AppApplication.string(msg));
			}
		});
	}

}
