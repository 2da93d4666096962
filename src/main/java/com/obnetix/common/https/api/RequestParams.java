package com.obnetix.common.https.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON parameters of one request. put follows JSONObject semantics: a null value leaves the key
 * out. A nested RequestParams is stored as its JSON object.
 */
public class RequestParams {
	private final JSONObject mParams = new JSONObject();

	public void put(String key, Object value) {
		if (value instanceof RequestParams) {
			value = ((RequestParams) value).getParams();
		}
		try {
			mParams.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONObject getParams() {
		return mParams;
	}

	public String getParamsStr() {
		return mParams.toString();
	}
}
