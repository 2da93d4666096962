/*
 * Carries binding data (token, openid, type, nickname, verify code, phone, avatar, unionid and an
 * item id) as public strings. It is Serializable, so it can be passed between screens.
 */
package com.obnetix.app.entity;

import java.io.Serializable;

public class SyncEntity implements Serializable {
    public String access_token;
    public String openid;
    public String type;
    public String nickname;
    public String verify;
    public String phone;
    public String avatar;
    public String unionid;

    //点击详情参数
    public String itemId;

    /**
     * Lists seven fields; unionid and itemId are left out of the string.
     */
    @Override
    public String toString() {
        return "SyncEntity{" +
                "openid='" + openid + '\'' +
                ", access_token='" + access_token + '\'' +
                ", type='" + type + '\'' +
                ", nickname='" + nickname + '\'' +
                ", verify='" + verify + '\'' +
                ", phone='" + phone + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
