/*
 * Holds a category id and title parsed from one JSON object. Empty input returns before parsing,
 * which leaves both fields null. Missing keys become empty strings through optString.
 */
package com.obnetix.app.entity;

import android.text.TextUtils;

import com.obnetix.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class CateEntity implements BaseEntity {

    public String title;
    public String id;

    @Override
    public void fromJson(String jsonStr) throws JSONException {
        if (TextUtils.isEmpty(jsonStr)) return;
        JSONObject jsonObject = new JSONObject(jsonStr);
        this.id = jsonObject.optString("id");
        this.title = jsonObject.optString("title");
    }
}
