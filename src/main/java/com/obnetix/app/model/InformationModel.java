/*
 * Uploads an avatar file through RequestApi.onUploadHead and, on success, stores the returned
 * avatar in the current user held by AppApplication. Each upload first cancels requests under this
 * model's TAG, so an earlier upload still pending is dropped. Results go to the listener, with a
 * toast showing the server's message, error description or a network error string.
 */
package com.obnetix.app.model;

import android.text.TextUtils;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.InformationContract;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.common.https.RequestHandler;
import com.obnetix.common.https.api.RequestApi;
import com.obnetix.common.https.entity.HttpResponse;
import com.obnetix.common.notification.Notification;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationModel implements InformationContract.Model{
    private final String TAG = InformationModel.class.getSimpleName();

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }

    @Override
    public void onUpload(String filePath, final InformationContract.onInformationChangeListener listener) {
        // Cancelling first keeps at most one upload from this class pending at a time.
        cancelRequest();
        RequestApi.onUploadHead(filePath, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                String jsonString = response.data;
                // Empty data fails without a toast, unlike the error and failure paths below.
                if (TextUtils.isEmpty(jsonString)) {
                    listener.onInformationFailure();
                    return;
                }
                try {
                    JSONObject object = new JSONObject(jsonString);
                    String avatar = object.optString("avatar");
                    // An absent or empty avatar leaves the stored user unchanged but is still
                    // reported as success.
                    if (!TextUtils.isEmpty(avatar)) {
                        UserEntity entity = UserEntity.getCurUser();
                        entity.avatar = avatar;
                        // The modified current user is handed back to setCurUser so AppApplication
                        // holds the new avatar.
                        AppApplication.getInstance().setCurUser(entity);
                    }
                    listener.onInformationSuccess();
                    // The toast follows the listener call; optString yields an empty string when
                    // successDesc is absent.
                    Notification.showToastMsg(object.optString("successDesc"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error the toast is shown and the listener hears of failure.
                    Notification.showToastMsg(R.string.json_error);
                    listener.onInformationFailure();
                }
            }

            @Override
            public void onError(HttpResponse response) {
                Notification.showToastMsg(response.status.errorDesc);
                listener.onInformationFailure();
            }

            @Override
            public void onFailure() {
                Notification.showToastMsg(R.string.network_request_error);
                listener.onInformationFailure();
            }
        }, TAG);
    }
}
