/*
 * Wraps three share requests under one tag: reporting a finished share, fetching share content for
 * an item, and fetching share content for an order. Each parses the reply and calls its own
 * listener. The reporting call also raises toasts for server and parse errors, while the two
 * fetches toast only on network failure. Because all three use TAG, the cancel at the start of
 * onShareSuccess and cancelRequest itself stop pending fetches too.
 */
package com.obnetix.app.model;

import android.text.TextUtils;

import com.obnetix.app.R;
import com.obnetix.app.contract.ShareContract;
import com.obnetix.app.entity.ShareEntity;
import com.obnetix.app.interf.OnRequestChangeListener;
import com.obnetix.common.https.RequestHandler;
import com.obnetix.common.https.api.RequestApi;
import com.obnetix.common.https.entity.HttpResponse;
import com.obnetix.common.notification.Notification;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareModel implements ShareContract.Model {

    private static final String TAG = ShareModel.class.getSimpleName();

    @Override
    public void onShareSuccess(final String id, final OnRequestChangeListener<String[]> listener) {
        cancelRequest();
        RequestApi.shareSuccess(id, new RequestHandler() {

            @Override
            public void onSucceed(final HttpResponse response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.data);
                    String is_day_share = jsonObject.optString("is_day_share");
                    // Pairs the id that was sent with the server's is_day_share value, which
                    // optString makes empty when absent; e.g. id "42" with no flag gives {"42",
                    // ""}.
                    String[] shareInfo = new String[] {id, is_day_share};
                    listener.onSuccess(shareInfo);
                } catch (JSONException e) {
                    // A parse error shows a toast and reports onError.
                    e.printStackTrace();
                    listener.onError();
                    Notification.showToastMsg(R.string.json_error);
                }

            }

            @Override
            public void onError(final HttpResponse response) {
                listener.onError();
                Notification.showToastMsg(response.status.errorDesc);
            }

            @Override
            public void onFailure() {
                listener.onFailure();
                Notification.showToastMsg(R.string.network_request_error);
            }

        }, TAG);
    }

    // 获取分享信息
    @Override
    public void onShareInfo(String item_id, final ShareContract.onGetShareInfoListener listener) {
        RequestApi.getShareInfo(item_id, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                // Empty data counts as failure without a toast, as does a server error below.
                if(TextUtils.isEmpty(response.data)){
                    listener.onGetFailure();
                    return;
                }

                try {
                    ShareEntity entity = new ShareEntity();
                    // A JSONException from fromJson is routed to the same failure callback.
                    entity.fromJson(response.data);
                    listener.onGetSuccess(entity);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onGetFailure();
                }
            }

            @Override
            public void onError(HttpResponse response) {
                listener.onGetFailure();
            }

            @Override
            public void onFailure() {
                listener.onGetFailure();
                Notification.showToastMsg(R.string.network_request_error);
            }
        }, TAG);
    }

    // 获取订单分享信息
    @Override
    public void onOrderShareInfo(String order_id, String item_id, final ShareContract.onGetOrderShareInfoListener listener) {
        // Same flow as onShareInfo, keyed by both order and item, but reporting to onInfoSuccess
        // and onInfoFailure.
        RequestApi.getOrderShareInfo(order_id, item_id, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                if(TextUtils.isEmpty(response.data)){
                    listener.onInfoFailure();
                    return;
                }

                try {
                    ShareEntity entity = new ShareEntity();
                    entity.fromJson(response.data);
                    listener.onInfoSuccess(entity);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onInfoFailure();
                }
            }

            @Override
            public void onError(HttpResponse response) {
                // No toast on a server error; only network failure shows one.
                listener.onInfoFailure();
            }

            @Override
            public void onFailure() {
                listener.onInfoFailure();
                Notification.showToastMsg(R.string.network_request_error);
            }
        }, TAG);
    }

    /**
     * Stops every pending request from this class, whichever of the three methods started it.
     */
    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
