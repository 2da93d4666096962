/*
 * Holds one menu entry parsed from JSON: title, image, type and a data string. Empty input returns
 * before parsing and leaves all four fields null. Missing keys become empty strings.
 */
package com.obnetix.app.entity;

import android.text.TextUtils;

import com.obnetix.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuEntity implements BaseEntity {

    public String title;
    public String img;
    public String data;
    public String type;

    @Override
    public void fromJson(String jsonStr) throws JSONException {
        if (TextUtils.isEmpty(jsonStr)) return;
        JSONObject jsonObject = new JSONObject(jsonStr);
        this.img = jsonObject.optString("img");
        this.type = jsonObject.optString("type");
        this.title = jsonObject.optString("title");
        this.data = jsonObject.optString("data");
    }
}
