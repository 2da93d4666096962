/*
 * Stand-in for the UMeng share SDK's sign-in entry: third-party sign-in is not rebuilt, so
 * doOauthVerify answers on the main thread with an identity made from the platform's name
 * (for QQ: uid "qq-uid", openid "qq-openid", unionid "qq-unionid", access_token "qq-access-token").
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {

    /** The action number reported to UMAuthListener for a sign-in. */
    private static final int ACTION_AUTHORIZE = 0;

    private static UMShareAPI sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String name = platform.name().toLowerCase(Locale.US);
        final Map<String, String> data = new HashMap<>();
        data.put("uid", name + "-uid");
        data.put("openid", name + "-openid");
        data.put("unionid", name + "-unionid");
        data.put("access_token", name + "-access-token");
        data.put("accessToken", name + "-access-token");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_AUTHORIZE, data);
            }
        });
    }

    /**
     * No platform screen is ever started, so there is no result to take.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
