/*
 * A stand-in for the QQ, WeChat and Sina profile servers (graph.qq.com, api.weixin.qq.com,
 * api.weibo.com), which can't be had here; it is NOT those services. It answers the three profile
 * requests that the app's UserInfoUtil sends, with the fields that UserInfoUtil reads, made from
 * the openid (Sina: uid) and the access token it is sent. ApiServer serves it on its own port; the
 * app reaches it through its "sync_info_url" setting.
 */
package com.obnetix.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class ProviderProfiles {

    private ProviderProfiles() {
    }

    /** The profile for the path and query of a profile request, or null for any other path. */
    static JSONObject answer(String path, Map<String, String> query) {
        String provider;
        String id;
        if (path.equals("/user/get_user_info")) {
            provider = "QQ";
            id = query.get("openid");
        } else if (path.equals("/sns/userinfo")) {
            provider = "微信";
            id = query.get("openid");
        } else if (path.equals("/2/users/show.json")) {
            provider = "微博";
            id = query.get("uid");
        } else {
            return null;
        }
        JSONObject profile = new JSONObject();
        if (id == null || id.isEmpty() || query.get("access_token") == null || query.get("access_token").isEmpty()) {
            profile.put("error", "access_token and openid are required");
            return profile;
        }
        String name = provider + "用户" + id;
        String avatar = "https://img.shop.example/avatar/" + id + ".png";
        profile.put("nickname", name);
        profile.put("figureurl_qq_2", avatar);
        profile.put("headimgurl", avatar);
        profile.put("unionid", "union-" + id);
        profile.put("name", name);
        profile.put("avatar_large", avatar);
        return profile;
    }
}
