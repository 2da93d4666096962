/*
 * Stand-in for the Alibaba Baichuan (Taobao) sign-in: Taobao sign-in is not rebuilt, so the
 * signed-in flag is only local. isLogin() is false until showLogin() is called; showLogin() and
 * logout() set it and report success on the main thread.
 */
package com.alibaba.baichuan.trade.biz.login;

import android.os.Handler;
import android.os.Looper;

public class AlibcLogin {

    private static final AlibcLogin sInstance = new AlibcLogin();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mLogin;

    public static AlibcLogin getInstance() {
        return sInstance;
    }

    public boolean isLogin() {
        return mLogin;
    }

    public void showLogin(AlibcLoginCallback callback) {
        mLogin = true;
        reportSuccess(callback);
    }

    public void logout(AlibcLoginCallback callback) {
        mLogin = false;
        reportSuccess(callback);
    }

    private void reportSuccess(final AlibcLoginCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(0);
            }
        });
    }
}
