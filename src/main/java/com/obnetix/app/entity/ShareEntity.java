/*
 * Parses share content from JSON: text, images, links, a tao_key and a numeric type.
 */
package com.obnetix.app.entity;

import android.text.TextUtils;

import com.obnetix.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareEntity implements BaseEntity {

    public String title;
    public String content;
    public String img;
    public String url;
    public String img_original;
    public String tao_key;
    public String jump_url;
    public int type = 0;      //1 图文 2 淘口令

    @Override
    public void fromJson(String jsonStr) throws JSONException {

        if (TextUtils.isEmpty(jsonStr)) return;

        JSONObject jsonObject = new JSONObject(jsonStr);

        this.title = jsonObject.optString("title");
        this.content = jsonObject.optString("content");
        this.img = jsonObject.optString("img");
        this.url = jsonObject.optString("url");
        this.img_original = jsonObject.optString("img_original");
        this.tao_key = jsonObject.optString("tao_key");
        // type arrives as a string. If it is missing or not numeric, Integer.valueOf throws
        // NumberFormatException, which is caught and printed. type then keeps 0 and parsing
        // continues with jump_url. For example, "2" gives 2.
        try {
            this.type = Integer.valueOf(jsonObject.optString("type"));
        }catch (Exception e){
            e.printStackTrace();
        }
        this.jump_url = jsonObject.optString("jump_url");
    }
}
