/*
 * Stand-in for the Alibaba member (Taobao account) SDK: hands out its services. The only service
 * is LoginService, whose auth() always fails, since Taobao authorization is not rebuilt.
 */
package com.ali.auth.third.core;

import android.os.Handler;
import android.os.Looper;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.login.LoginService;

public class MemberSDK {

    private static final LoginService LOGIN_SERVICE = new LoginService() {
        @Override
        public void auth(final LoginCallback callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(-1, "Taobao authorization is not available");
                }
            });
        }
    };

    /**
     * Returns null for any type other than LoginService.
     */
    public static <T> T getService(Class<T> type) {
        return type.isInstance(LOGIN_SERVICE) ? type.cast(LOGIN_SERVICE) : null;
    }
}
