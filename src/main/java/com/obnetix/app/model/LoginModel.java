/*
 * Runs the login requests and, whenever a user parses, calls doOnline on a fresh UserEntity.
 * onSlogin works without a listener and calls UserEntity.doLogout on any server error. onSyncLogin
 * and onLogin first cancel this model's pending requests, then report to their listener and toast
 * errors. A user that fails to parse is reported as an error by onSyncLogin and onLogin but only
 * printed by onSlogin.
 */
package com.obnetix.app.model;

import android.text.TextUtils;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.LoginContract;
import com.obnetix.app.entity.SyncEntity;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.interf.OnSyncLoginChangeListener;
import com.obnetix.common.https.RequestHandler;
import com.obnetix.common.https.api.RequestApi;
import com.obnetix.common.https.entity.HttpResponse;
import com.obnetix.common.notification.Notification;

import org.json.JSONException;

public class LoginModel implements LoginContract.Model{
    private final String TAG = LoginModel.class.getSimpleName();

    @Override
    public void onSlogin() {
        RequestApi.userSlogin(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                String jsonString = response.data;
                // Empty data ends the call silently: no state change and nothing shown.
                if (TextUtils.isEmpty(jsonString)) {
                    return;
                }
                try {
                    UserEntity entity = new UserEntity();
                    entity.fromJson(jsonString);
                    entity.doOnline();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpResponse response) {
                Notification.showToastMsg(response.status.errorDesc);
                // Any server error on this call ends the session; onFailure is not overridden
                // here, so a network failure goes to RequestHandler's own handling instead.
                UserEntity.doLogout();
            }
        }, TAG);
    }

    @Override
    public void onSyncLogin(final SyncEntity entity, final OnSyncLoginChangeListener listener) {
        cancelRequest();
        RequestApi.syncLogin(entity, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                String jsonString = response.data;
                // Empty data returns without calling the listener, so the caller gets none of its
                // four callbacks in that case.
                if (TextUtils.isEmpty(jsonString)) {
                    return;
                }
                try {
                    UserEntity user = new UserEntity();
                    user.fromJson(jsonString);
                    user.doOnline();
                    listener.onSyncSuccess();
                } catch (JSONException e) {
                    // Parse errors share onSyncError with non-5100 server errors; onSyncFailure is
                    // kept for network failures.
                    listener.onSyncError();
                    Notification.showToastMsg(R.string.json_error);
                }
            }

            @Override
            public void onError(HttpResponse response) {
                // 5100 时转去注册流程
                if (response.status.errorCode.intValue() == 5100) {
                    // The caller's own SyncEntity, captured as final, is handed back to the
                    // listener.
                    listener.onSyncRegister(entity);
                } else {
                    listener.onSyncError();
                }
                // The server's errorDesc is shown in both branches.
                Notification.showToastMsg(response.status.errorDesc);
            }

            @Override
            public void onFailure() {
                listener.onSyncFailure();
                Notification.showToastMsg(R.string.network_request_error);
            }
        }, TAG);
    }

    @Override
    public void onLogin(final String phone, final String verify, String itemId, String invite, final LoginContract.onLoginChangeListener listener) {
        cancelRequest();
        RequestApi.userLogin(phone, verify, itemId, invite, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                try {
                    UserEntity user = new UserEntity();
                    user.fromJson(response.data);
                    user.doOnline();
                    // The phone number is stored under "user" only after doOnline succeeds and
                    // before the listener hears of success.
                    AppApplication.set("user", phone);
                    listener.onSuccess();
                } catch (JSONException e) {
                    Notification.showToastMsg(R.string.json_error);
                    listener.onFailure();
                }
            }

            @Override
            public void onError(HttpResponse response) {
                Notification.showToastMsg(response.status.errorDesc);
                listener.onFailure();
            }

            @Override
            public void onFailure() {
                listener.onFailure();
                Notification.showToastMsg(R.string.network_request_error);
            }
        }, TAG);
    }

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
