/*
 * Parses one discovery entry from JSON, keeping every field as a string, and sets is_sign from the
 * current user rather than from the JSON.
 */
package com.obnetix.app.entity;

import android.text.TextUtils;

import com.obnetix.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class FindEntity implements BaseEntity{

    public String title;
    public String content;
    public String type;//类型 1 转盘 2签到 3 h5
    public String img;
    public String url ;
    //点击小图标进入签到页面
    //点击大图标进入h5
    public String tip_color;
    public String tip_title;
    public String is_tao;
    public boolean is_sign = false;



    @Override
    public void fromJson(String jsonStr) throws JSONException {
        if (TextUtils.isEmpty(jsonStr))return;
        JSONObject jsonObject = new JSONObject(jsonStr);
        this.title = jsonObject.optString("title");
        this.content = jsonObject.optString("content");
        this.img = jsonObject.optString("img");
        this.url = jsonObject.optString("url");
        this.type = jsonObject.optString("type");
        this.tip_title = jsonObject.optString("tip_title");
        this.tip_color = jsonObject.optString("tip_color");
        this.is_tao = jsonObject.optString("is_tao");
        // is_sign is true only when a user is logged in and that user's is_sign equals "1".
        // Because && short-circuits, getCurUser is not reached when nobody is logged in. In every
        // other case the field keeps its default false.
        if (UserEntity.isLogin()&&"1".equals(UserEntity.getCurUser().is_sign)){
            is_sign = true;
        }

    }
}
