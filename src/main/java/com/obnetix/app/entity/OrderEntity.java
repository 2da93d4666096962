/*
 * Parses one order from JSON into display strings. Trade id, total, item count and rebate get
 * labels only when non-empty. The order time is reformatted through DateUtils, and the nested
 * share_info JSON is parsed into a ShareEntity. Trade id, time, price and rebate stay null when
 * their values are empty. Fields read directly through optString are empty strings instead.
 */
package com.obnetix.app.entity;

import android.text.TextUtils;

import com.obnetix.common.base.BaseEntity;
import com.obnetix.common.utils.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderEntity implements BaseEntity {


    private final static String str_return = "约返：";
    private final static String str_price = "合计：";
    private final static String str_order = "订单号：";
    private final static String unit = "¥";
    private final static String str_yuan = "";

    public String id;
    public String trade_id;    //订单号
    public String order_title; //订单标题
    public String order_time;  // 成交时间
    public String price;       // 订单金额
    public String rebate;      // 返利
    public String status;      // 订单状态  1已付款 2已收货 3已结算 4已失效，5已拒绝  6 渠道为准 等待分钟到帐
    /**
     * This default is overwritten in fromJson by the JSON color value, which becomes an empty
     * string when the key is missing.
     */
    public String color = "#83C44E";       //状态色   已付款#83C44E  已收货#E6A722 已失效#ce1e1e 已拒绝#ce1e1e 已结算#9d9d9d
    public String info;        //状态文本信息，与status一致（安卓以此为准）
    public String src;         //商品主图
    public String item_id;     // 商品ID
    public String item_num;     //商品数量
    public String return_info; //返利详情
    public boolean is_checked = false;
    public String is_trace;    //订单追踪
    public String order_detail_url;     //查看订单详情地址
    //分享数据
    public ShareEntity mShareEntity;
    public String share_title;
    public String share_info;
    public String share_return_info;
    public String share_color;

    @Override
    public void fromJson(String jsonStr) throws JSONException {

        if (TextUtils.isEmpty(jsonStr)) return;

        JSONObject jsonObject = new JSONObject(jsonStr);
        this.id = jsonObject.optString("id");
        // JSON keys differ from field names here: img fills src, order_money fills price and
        // return_money fills rebate.
        this.src = jsonObject.optString("img");
        String tradeId = jsonObject.optString("trade_id");
        if (!TextUtils.isEmpty(tradeId)) {
            // Example: trade id 123 becomes the order-number label followed by 123. An empty id
            // leaves trade_id null.
            this.trade_id ="订单号："+ tradeId;
        }
        this.order_title = jsonObject.optString("order_title");
        String orderTime = jsonObject.optString("order_time");
        if (!TextUtils.isEmpty(orderTime)) {
            // Only non-empty times are formatted, and otherwise order_time stays null.
            this.order_time = DateUtils.getStringDate(orderTime);
        }
        String price = jsonObject.optString("order_money");
        this.item_num = jsonObject.optString("item_num");

        if (!TextUtils.isEmpty(price)){
            // Example: order_money 58.5 gives the total label followed by ¥58.5.
            this.price = "合计："+"¥"+price;
        }

        if (!TextUtils.isEmpty(this.item_num)){
            // Example: item_num 2 becomes 共计2件. item_num is assigned before this check, so a
            // missing key leaves an empty string rather than null.
            this.item_num = "共计"+this.item_num+"件";
        }

        String rebate =jsonObject.optString("return_money");
        if (!TextUtils.isEmpty(rebate)){
             this.rebate = "约返："+rebate;
        }
        this.share_return_info = jsonObject.optString("share_return_info");
        this.share_color = jsonObject.optString("share_color");
        this.share_title = jsonObject.optString("share_title");
        this.share_info = jsonObject.optString("share_info");
        if (!TextUtils.isEmpty(this.share_info)){
            // share_info must itself hold a JSON object string. A parse failure there throws
            // JSONException out of this method, so the fields after this point stay unset.
            mShareEntity = new ShareEntity();
            mShareEntity.fromJson(this.share_info);
        }
        this.return_info = jsonObject.optString("return_info");
        this.color = jsonObject.optString("color");
        this.info = jsonObject.optString("info");
        this.status = jsonObject.optString("status");
        this.item_id = jsonObject.optString("item_id");
        this.is_trace = jsonObject.optString("is_trace");
        this.order_detail_url = jsonObject.optString("order_detail_url");
        this.is_trace = jsonObject.optString("is_trace");
    }
}
