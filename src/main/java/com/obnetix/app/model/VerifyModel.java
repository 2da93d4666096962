package com.obnetix.app.model;

import android.text.TextUtils;

import com.obnetix.app.R;
import com.obnetix.app.contract.VerifyContract;
import com.obnetix.app.entity.VerifyEntity;
import com.obnetix.app.interf.OnImageCodeChangeListener;
import com.obnetix.app.interf.OnVerifyChangeListener;
import com.obnetix.common.https.RequestHandler;
import com.obnetix.common.https.api.RequestApi;
import com.obnetix.common.https.entity.HttpResponse;
import com.obnetix.common.notification.Notification;

/**
 * Sends the SMS code and refreshes the image code. The server may first answer with a token to
 * encode (onEncode) or with an image code to type (showImageDialog); the token is stored into the
 * caller's entity so the caller's resend carries it.
 */
public class VerifyModel implements VerifyContract.Model {

    private static final String TAG = VerifyModel.class.getSimpleName();

    // The token last handed to onEncode. The same token is never encoded twice, so a server that
    // keeps rejecting the encoded value cannot cause an endless resend loop.
    private String mEncodedToken;

    @Override
    public void onSendVerify(final VerifyEntity verifyEntity, final OnVerifyChangeListener listener) {
        RequestApi.sendPhoneVerfy(verifyEntity, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                listener.onVerifySuccess();
            }

            @Override
            public void onError(HttpResponse response) {
                String token = response.status.verify_token;
                if (!TextUtils.isEmpty(response.status.is_show_voice)) {
                    listener.showVoiceDialog("1".equals(response.status.is_show_voice));
                }
                if (!TextUtils.isEmpty(response.status.img)) {
                    // The typed image code is sent back together with this token.
                    verifyEntity.token = token;
                    listener.showImageDialog(response.status.img);
                } else if (!TextUtils.isEmpty(token) && !token.equals(mEncodedToken)) {
                    mEncodedToken = token;
                    verifyEntity.token = token;
                    listener.onEncode(token, verifyEntity.phone);
                } else {
                    Notification.showToastMsg(response.status.errorDesc);
                    listener.onVerifyFailure();
                }
            }

            @Override
            public void onFailure() {
                Notification.showToastMsg(R.string.network_request_error);
                listener.onVerifyFailure();
            }
        }, TAG);
    }

    @Override
    public void onRefreshImage(final OnImageCodeChangeListener listener) {
        RequestApi.refreshImage(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                if (TextUtils.isEmpty(response.status.img)) {
                    listener.onImageFailure();
                    return;
                }
                VerifyEntity entity = new VerifyEntity();
                entity.image = response.status.img;
                entity.token = response.status.verify_token;
                listener.onImageSuccess(entity);
            }

            @Override
            public void onError(HttpResponse response) {
                listener.onImageFailure();
            }

            @Override
            public void onFailure() {
                listener.onImageFailure();
            }
        }, TAG);
    }

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
