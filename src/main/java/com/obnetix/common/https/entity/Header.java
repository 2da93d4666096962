/*
 * Holds five string fields read from one JSON object by fromJson, which fills them in place;
 * HttpResponse builds one from its "header" member.
 */
package com.obnetix.common.https.entity;

import android.text.TextUtils;

import com.obnetix.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class Header implements BaseEntity {
	public String title;
	public String url;
	public String trade_url;
	public String match_url;
	public String trade_js;

	@Override
	public void fromJson(final String json) throws JSONException {

		// An empty or null string leaves every field at its current value (null on a new
		// instance); a missing key becomes "" through optString.
		if (TextUtils.isEmpty(json)) return;
		final JSONObject jsonObj = new JSONObject(json);
		title = jsonObj.optString("title");
		url = jsonObj.optString("url");
		trade_url = jsonObj.optString("trade_url");
		match_url = jsonObj.optString("match_url");
		trade_js = jsonObj.optString("trade_js");

	}

}
