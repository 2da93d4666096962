/*
 * Parses one coupon item from JSON into display-ready strings. Price fields get their currency
 * text at parse time, so these fields hold label text rather than numbers.
 */
package com.obnetix.app.entity;

import android.text.TextUtils;

import com.obnetix.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponEntity implements BaseEntity {


    public String title;
    public String img;
    public String preprice;//现价
    public String price;//原价
    public String source;//来源
    public String fprice;//返利
    public String id;//ID
    public String iid;
    public String uprice;//优惠劵
    public String title_mini;
    public String url;//跳转地址

    @Override
    public void fromJson(String jsonStr) throws JSONException {
        if (TextUtils.isEmpty(jsonStr)) return;
        JSONObject jsonObject = new JSONObject(jsonStr);
        this.title = jsonObject.optString("title");
        this.img = jsonObject.optString("img");
        // These prefixes are added without an empty check, so a missing key still yields the label
        // with nothing after it. For example, price 29.9 becomes ¥29.9 and a missing uprice
        // becomes just ¥.
        this.preprice = "现价：¥"+jsonObject.optString("preprice");
        this.price = "¥"+jsonObject.optString("price");
        this.uprice = "¥"+jsonObject.optString("uprice");
        this.source = jsonObject.optString("source");
        this.fprice = jsonObject.optString("fprice");
        this.iid = jsonObject.optString("iid");
        this.id = jsonObject.optString("id");
        this.title_mini = jsonObject.optString("title_mini");
        this.url = jsonObject.optString("url");
    }
}
