/*
 * Decodes a result-status object into public fields: succeed becomes a flag, and the rest are
 * copied as strings or ints. Empty input leaves every field at its default, so errorCode stays
 * null on a new instance.
 */
package com.obnetix.common.https.entity;

import android.text.TextUtils;

import com.obnetix.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class Status implements BaseEntity {
	public boolean succeed;
	public Integer errorCode;
	public String errorDesc;
	public String is_show_voice;
	public String img;
	public String verify_token;
	public String item_title;
	public String show_guide_img;
	public int copy;
	public String recommend_title;
	public String recommend_goods;
	public String recommend_jc_title;
	public String recommend_jc_goapp;
	public String goJDjcUrl;

	@Override
	public void fromJson(final String json) throws JSONException {

		if (TextUtils.isEmpty(json)) return;

		final JSONObject jsonObj = new JSONObject(json);
		// Only the text "1" sets succeed. A numeric 1 also works because optString renders it as
		// "1", while true or "true" gives false.
		succeed = "1".equalsIgnoreCase(jsonObj.optString("succeed"));
		// optInt gives 0 for an absent key, so after any parse errorCode is never null; the int is
		// autoboxed into the Integer field.
		errorCode = jsonObj.optInt("errorCode");
		errorDesc = jsonObj.optString("errorDesc");
		is_show_voice = jsonObj.optString("is_show_voice");
		img = jsonObj.optString("img");
		verify_token = jsonObj.optString("verify_token");
		item_title = jsonObj.optString("item_title");
		show_guide_img = jsonObj.optString("show_guide_img");
		copy = jsonObj.optInt("copy");
		goJDjcUrl = jsonObj.optString("goJDjcUrl");
		recommend_title = jsonObj.optString("recommend_title");
		recommend_goods = jsonObj.optString("recommend_goods");

		recommend_jc_title = jsonObj.optString("recommend_jc_title");
		recommend_jc_goapp = jsonObj.optString("recommend_jc_goapp");
	}

}
