/*
 * Turns one goods JSON object into display strings for list items. It is Serializable, so an
 * instance can be passed as a Serializable extra. Price, coupon and coupon price get the unit
 * prefix, and sales volume gets the monthly-sales label. Each prefix is added only when the value
 * is non-empty, so a missing value stays an empty string instead of a bare label. All other fields
 * are stored as sent.
 */
package com.obnetix.app.entity;

import android.text.TextUtils;

import com.obnetix.common.base.BaseEntity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsEntity implements BaseEntity,Serializable {
    /**
     * Prefixes applied in fromJson. Note that unit ends with a space, unlike the unit in
     * OrderEntity.
     */
    private final static String unit = "¥ ";
    private final static String str_sales = "月销 ";         //销量
    private final static String str_coupon_price = "券后价 ";//卷后价

    public String item_title;         //商品标题
    public String img;                // 商品主图
    public String price;              // "29.9",商品原价
    public String fan_money;         // "91元",#返利金额
    public String coupon;            // "60元券",优惠券金额
    public String shop_name;          // 店铺名称
    public String address;            //地址
    public String sales_volume;      // "100000+" 销量
    public String item_id;            // 商品ID
    public String item_type;           // "天猫商品",宝贝类型
    public String coupon_info;        //满200元使用50元优惠券",优惠内容
    public String coupon_price;       //卷后价 ...20.9
    public String is_open_in_app;     //判断是否唤起淘宝app 1直接打开 2 提示
    public String commission;         // 佣金
    public String commission_rate;    // 返利比例
    public String coupon_url;         //优惠圈地址，可用于转换淘口令
    public String etime;              //优惠券过期时间
    public String url;                //商品地址
    public String fan_money_text;     //返利额度文本信息，与fan_money一致（安卓以此为准）
    public String title_mini;



    @Override
    public void fromJson(String jsonStr) throws JSONException {
        // There is no empty-input check here, so an empty jsonStr makes the JSONObject constructor
        // throw JSONException to the caller and no field is set.
        JSONObject jsonObject = new JSONObject(jsonStr);
        this.item_title = jsonObject.optString("item_title");
        this.img = jsonObject.optString("img");
        this.price = jsonObject.optString("price");
        // Example: price 29.9 becomes "¥ 29.9", with the space coming from unit. An empty price
        // stays empty.
        if (!TextUtils.isEmpty(this.price)){
             this.price = unit +this.price;
        }
        // fan_money is kept exactly as sent, with no prefix. Any display text for the rebate comes
        // from fan_money_text instead.
        this.fan_money = jsonObject.optString("fan_money");
        this.coupon = jsonObject.optString("coupon");
        if (!TextUtils.isEmpty(this.coupon)){
            this.coupon = unit +this.coupon;
        }
        this.shop_name = jsonObject.optString("shop_name");
        this.address = jsonObject.optString("address");
        this.sales_volume = jsonObject.optString("sales_volume");
        // Example: 100000+ becomes the monthly-sales label followed by 100000+. An empty value
        // gets no label.
        if (!TextUtils.isEmpty(this.sales_volume)){
            this.sales_volume = str_sales +this.sales_volume;
        }
        this.item_id = jsonObject.optString("item_id");
        this.item_type = jsonObject.optString("item_type");
        this.coupon_info = jsonObject.optString("coupon_info");
        // coupon_price gets the same unit prefix, so 20.9 becomes "¥ 20.9". The fields read after
        // it are stored unchanged.
        this.coupon_price = jsonObject.optString("coupon_price");
        if (!TextUtils.isEmpty(this.coupon_price)){
            this.coupon_price = unit+this.coupon_price;
        }
        this.is_open_in_app = jsonObject.optString("is_open_in_app");
        this.commission = jsonObject.optString("commission");
        this.commission_rate = jsonObject.optString("commission_rate");
        this.coupon_url = jsonObject.optString("coupon_url");
        this.etime = jsonObject.optString("etime");
        this.url = jsonObject.optString("url");
        this.fan_money_text = jsonObject.optString("fan_money_text");
        this.title_mini = jsonObject.optString("title_mini");
    }
}
