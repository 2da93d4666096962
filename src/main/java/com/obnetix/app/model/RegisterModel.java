/*
 * Sends a registration sync request and, when the reply holds user data, parses it into a
 * UserEntity, puts that user online and reports success with a null payload. Server errors and
 * parse errors also raise a toast, while network failures only reach the listener.
 */
package com.obnetix.app.model;

import android.text.TextUtils;

import com.obnetix.app.R;
import com.obnetix.app.contract.RegisterContract;
import com.obnetix.app.entity.SyncEntity;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.interf.OnRequestChangeListener;
import com.obnetix.common.https.RequestHandler;
import com.obnetix.common.https.api.RequestApi;
import com.obnetix.common.https.entity.HttpResponse;
import com.obnetix.common.notification.Notification;

import org.json.JSONException;

public class RegisterModel implements RegisterContract.Model {

    private static final String TAG = RegisterModel.class.getSimpleName();

    @Override
    public void onSyncRegister(SyncEntity entity,final OnRequestChangeListener<String> listener) {
        // Cancels anything still pending under this class's tag, so a repeated call leaves only
        // the newest request to answer.
        cancelRequest();
        RequestApi.syncRegister(entity,new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                // Empty data ends here with onError, as no user can be set online.
                if(TextUtils.isEmpty(response.data)){
                    listener.onError();
                    return;
                }

                try {
                    UserEntity user = new UserEntity();
                    user.fromJson(response.data);
                    user.doOnline();
                    // The parsed user is not passed on; success carries null.
                    listener.onSuccess(null);
                } catch (JSONException e) {
                    listener.onError();
                    Notification.showToastMsg(R.string.json_error);
                }

            }

            @Override
            public void onError(HttpResponse response) {
                listener.onError();
                Notification.showToastMsg(response.status.errorDesc);
            }

            @Override
            public void onFailure() {
                // No toast here, unlike onError; the listener alone handles network failure.
                listener.onFailure();
            }

        }, TAG);
    }

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
