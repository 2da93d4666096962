/*
 * Parses a top-level response envelope in place. data, server_time and login_tips_box are kept as
 * raw strings. status, paginated and header are each read as a string and handed to a fresh child
 * object's fromJson. Invalid JSON throws JSONException to the caller.
 */
package com.obnetix.common.https.entity;

import android.text.TextUtils;

import com.obnetix.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse implements BaseEntity {
	public String data;
	public Status status;
	public Paginated paginated;
	public String server_time;
	public String login_tips_box;
	public Header header;

	@Override
	public void fromJson(final String json) throws JSONException {

		if (TextUtils.isEmpty(json)) return;

		final JSONObject jsonObj = new JSONObject(json);
		// optString turns a nested object or array into its JSON text, so data can carry JSON that
		// the caller parses later.
		data = jsonObj.optString("data");
		String childJson = jsonObj.optString("status");
		// The child is created even when the key is absent: optString then gives "" and the
		// child's fromJson returns at once, leaving its defaults.
		status = new Status();
		status.fromJson(childJson);
		childJson = jsonObj.optString("paginated");
		paginated = new Paginated();
		paginated.fromJson(childJson);
		server_time = jsonObj.optString("server_time");
		login_tips_box = jsonObj.optString("login_tips_box");
		childJson = jsonObj.optString("header");
		header = new Header();
		header.fromJson(childJson);
	}

}
