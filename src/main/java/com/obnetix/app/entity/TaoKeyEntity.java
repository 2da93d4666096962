/*
 * Parses a tao_key payload with item data from JSON and can write part of it back. fromJson reads
 * text with optString and the three flags with optInt. getJson writes only eight display fields. A
 * round trip through getJson and fromJson therefore resets the flags to 0 and turns url,
 * commission and the share texts into empty strings.
 */
package com.obnetix.app.entity;

import android.text.TextUtils;

import com.obnetix.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class TaoKeyEntity implements BaseEntity {

    public String item_title;         //商品标题
    public String img;               // 商品主图
    public String price;            // "29.9", 商品原价
    public String fan_money;       // "91元", #返利金额
    public String tao_key;         //淘口令
    public String coupon;          // 优惠券
    public String item_id;        // 商品ID
    public String now_time;       //服务器时间
    public String is_open_taobao; //是否开启淘口令功能（旧版判断）
    public String copys_bt_text; //复制并跳转按钮
    public String copys_bt_after_text; //跳转按钮文字
    public int is_open_in_app;     //判断是否唤起淘宝app 1直接打开 2 提示
    public String url;              //商品地址
    public String commission;       // 佣金
    public String commission_rate;  // 返利比例
    public String share_show_title;
    public String share_show_text;
    public String share_show_text_info;  //title
    public String share_show_info;  //红包规则文本
    public int is_open_native; //是否弹框显示
    public int is_open_jd; //京东是否弹框显示


    @Override
    public void fromJson(String jsonStr) throws JSONException {
        if (TextUtils.isEmpty(jsonStr))return;
        JSONObject jsonObject = new JSONObject(jsonStr);
        this.item_title = jsonObject.optString("item_title");
        this.img = jsonObject.optString("img");
        this.price = jsonObject.optString("price");
        this.fan_money = jsonObject.optString("fan_money");
        this.tao_key = jsonObject.optString("tao_key");
        this.coupon = jsonObject.optString("coupon");
        this.item_id = jsonObject.optString("item_id");
        this.now_time = jsonObject.optString("now_time");
        this.is_open_taobao = jsonObject.optString("is_open_taobao");
        this.copys_bt_text = jsonObject.optString("copys_bt_text");
        this.copys_bt_after_text = jsonObject.optString("copys_bt_after_text");
        // optInt converts a numeric string such as "1" to 1. It returns 0 when the key is missing
        // or not a number, so 0 matches neither value listed in the field comment.
        this.is_open_in_app = jsonObject.optInt("is_open_in_app");
        this.url = jsonObject.optString("url");
        this.commission = jsonObject.optString("commission");
        this.commission_rate = jsonObject.optString("commission_rate");
        this.share_show_title = jsonObject.optString("share_show_title");
        this.share_show_text = jsonObject.optString("share_show_text");
        this.share_show_text_info = jsonObject.optString("share_show_text_info");
        this.share_show_info = jsonObject.optString("share_show_info");
        // Same optInt rule: absent or non-numeric flags read as 0.
        this.is_open_native = jsonObject.optInt("is_open_native");
        this.is_open_jd = jsonObject.optInt("is_open_jd");
    }

    /**
     * Builds a new JSONObject from eight fields. Putting a null value adds no mapping, so fields
     * that were never parsed are left out of the output.
     */
    public String getJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("item_title",this.item_title);
            jsonObject.put("img",this.img);
            jsonObject.put("price",this.price);
            jsonObject.put("fan_money",this.fan_money);
            jsonObject.put("tao_key",this.tao_key);
            jsonObject.put("coupon",this.coupon);
            jsonObject.put("item_id",this.item_id);
            jsonObject.put("now_time",this.now_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
