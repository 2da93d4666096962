/*
 * Parses the flat profile object returned when the user's details are refreshed. Unlike
 * UserEntity, it reads no nested user or session block and has no uid, sid or mobile. Besides
 * filling fields, parsing writes pattern_array into the "user.pref" preferences, so calling
 * fromJson changes stored login data.
 */
package com.obnetix.app.entity;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obnetix.app.AppApplication;
import com.obnetix.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新用户对象
 */

public class UserRefreshEntity implements BaseEntity {
    public String nickname;
    public String tbusername;
    public String avatar;
    public String alipay;
    public String money; //提现金钱
    public String get_money;
    /**
     * Starts at 0 and changes only through msg_no_read_count.
     */
    public int message = 0;
    public String total_money;
    public String red_text;
    public String invite_text;
    public String is_show_sign_title;
    public String is_sign;
    public String invite_code;
    public String pattern_array;
    public String is_sync_qq;
    public String is_sync_wechat;
    public String is_sync_sina;


    @Override
    public void fromJson(String jsonStr) throws JSONException {

        // Returns before any preference write, so an empty reply leaves the stored pattern_array
        // untouched.
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }

        JSONObject object = new JSONObject(jsonStr);

        nickname = object.optString("nickname");
        avatar = object.optString("avatar");
        tbusername = object.optString("tbusername");
        alipay = object.optString("alipay");
        money = object.optString("money");
        get_money = object.optString("get_money");
        total_money = object.optString("total_money");
        red_text = object.optString("red_text");
        invite_text = object.optString("invite_text");
        is_show_sign_title = object.optString("is_show_sign_title");
        is_sign = object.optString("is_sign");
        String msgNunReadCount = object.optString("msg_no_read_count");
        invite_code = object.optString("invite_code");
        pattern_array = object.optString("pattern_array");
        is_sync_qq = object.optString("is_sync_qq");
        is_sync_wechat = object.optString("is_sync_wechat");
        is_sync_sina = object.optString("is_sync_sina");

        SharedPreferences preferences = AppApplication
                .getPreferences("user.pref");
        SharedPreferences.Editor editor = preferences.edit();

        // Overwrites the stored value even when the key is absent, since optString then gives the
        // empty string.
        editor.putString("pattern_array", pattern_array);
        editor.apply();
        try {
            // Same rule as UserEntity: "7" gives 7, an empty value keeps the current count, and a
            // non-numeric one resets it to 0.
            if (!TextUtils.isEmpty(msgNunReadCount)) {
                message = Integer.valueOf(msgNunReadCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
            message = 0;
        }
    }
}
