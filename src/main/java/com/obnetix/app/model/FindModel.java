/*
 * Fetches the discovery list in a single unpaged request and hands the parsed FindEntity items to
 * the listener passed to that call. Any earlier request under TAG is cancelled before the new one
 * starts. Results arrive only through onLoad. Empty data, parse problems and network failures go
 * to onFailure, and server errors go to onError.
 */
package com.obnetix.app.model;

import android.text.TextUtils;

import com.obnetix.app.R;
import com.obnetix.app.contract.FindContract;
import com.obnetix.app.entity.FindEntity;
import com.obnetix.app.interf.BaseListChangeListener;
import com.obnetix.common.https.RequestHandler;
import com.obnetix.common.https.api.RequestApi;
import com.obnetix.common.https.entity.HttpResponse;
import com.obnetix.common.notification.Notification;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 发现的数据提供者
 */

public class FindModel implements FindContract.Model<FindEntity> {
    private static final String TAG = FindModel.class.getSimpleName();

    @Override
    public void onFind(final BaseListChangeListener<FindEntity> p_listener) {
        cancelRequest();
        RequestApi.find(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                ArrayList<FindEntity> list = new ArrayList<>();
                String jsonData = response.data;
                // Unlike the paged models, an empty reply is a failure rather than an empty list.
                if (TextUtils.isEmpty(jsonData)) {
                    p_listener.onFailure();
                    return;
                }

                try {
                    JSONArray array = new JSONArray(jsonData);
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        FindEntity findEntity = new FindEntity();
                        findEntity.fromJson(array.optString(i));
                        list.add(findEntity);
                    }

                    p_listener.onLoad(list);
                } catch (Exception e) {
                    p_listener.onFailure();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpResponse httpResponse) {
                // Shows the server's own error description before forwarding the response.
                Notification.showToastMsg(httpResponse.status.errorDesc);
                p_listener.onError(httpResponse);
            }

            @Override
            public void onFailure() {
                Notification.showToastMsg(R.string.network_request_error);
                p_listener.onFailure();
            }
        }, TAG);
    }

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
