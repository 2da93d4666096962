/*
 * Sends the logout request and forwards its outcome to the listener as onSuccess(null), onError or
 * onFailure. In the same call, if AlibcLogin reports a logged-in session, that session is logged
 * out too. This second logout starts without waiting for the server request, and its result is
 * ignored.
 */
package com.obnetix.app.model;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.obnetix.app.contract.LogoutContract;
import com.obnetix.app.interf.OnRequestChangeListener;
import com.obnetix.common.https.RequestHandler;
import com.obnetix.common.https.api.RequestApi;
import com.obnetix.common.https.entity.HttpResponse;

public class LogoutModel implements LogoutContract.Model{
    private static final String TAG = "LogoutModel";

    @Override
    public void onLogout(final OnRequestChangeListener<HttpResponse> listener) {
        RequestApi.logout(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                // The response body is dropped; the listener only learns the call succeeded.
                listener.onSuccess(null);
            }

            @Override
            public void onError(HttpResponse response) {
                listener.onError();
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }
        }, TAG);
        // 同时退出阿里百川登录
        if (AlibcLogin.getInstance().isLogin()) {
            // Both callbacks are empty, so a failed logout here reaches no listener.
            AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
                @Override
                public void onSuccess(int i) {

                }

                @Override
                public void onFailure(int i, String s) {

                }
            });
        }
    }

}
