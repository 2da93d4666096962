/*
 * Reads paging counters from a JSON object into int and long fields; a missing or non-numeric key
 * becomes 0 through optInt and optLong.
 */
package com.obnetix.common.https.entity;

import android.text.TextUtils;

import com.obnetix.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class Paginated implements BaseEntity {
	public int count;
	public int more;
	public int total;
	public long stamp;
	public int is_show_trade_button;

	@Override
	public void fromJson(final String json) throws JSONException {

		if (TextUtils.isEmpty(json)) return;

		final JSONObject jsonObj = new JSONObject(json);
		// Key names differ from field names here: count takes "nowPage" and total takes
		// "totalPage".
		count = jsonObj.optInt("nowPage");
		more = jsonObj.optInt("more");
		total = jsonObj.optInt("totalPage");
		stamp = jsonObj.optLong("stamp");
		is_show_trade_button = jsonObj.optInt("is_show_trade_button");

	}

}
