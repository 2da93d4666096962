/*
 * Pages through the user's orders and runs the single-shot order actions. onRefresh resets mPage
 * to 1, and onLoad advances it only while the last reply's paginated.more was positive. loadData
 * fetches that page, steps mPage back on any failure so a retry asks for the same page, and sends
 * page 1 to mListener.onRefresh and later pages to mListener.onLoad. Whichever listener the latest
 * onRefresh or onLoad stored receives the page results, so one instance serves one list. Save,
 * tracking and delete calls report only to the listener passed with them.
 */
package com.obnetix.app.model;

import android.text.TextUtils;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.OrderContract;
import com.obnetix.app.entity.OrderEntity;
import com.obnetix.app.interf.OnRequestChangeListener;
import com.obnetix.common.https.RequestHandler;
import com.obnetix.common.https.api.RequestApi;
import com.obnetix.common.https.entity.HttpResponse;
import com.obnetix.common.notification.Notification;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderModel implements OrderContract.Model{
    private final String TAG = OrderModel.class.getSimpleName();
    /**
     * Page last requested, starting at 1; rolled back by one when its load fails.
     */
    private int mPage       = 1;
    /**
     * Copied from response.paginated.more after each page that parses; it starts at 0, so onLoad
     * before any refresh requests nothing.
     */
    private int mMore       = 0;
    /**
     * Replaced on each refresh and each advancing load; loadData's callbacks read it when the
     * reply arrives, not when the request was sent.
     */
    private OrderContract.onDataChangeListener<OrderEntity> mListener;

    @Override
    public void onRefresh(String type, OrderContract.onDataChangeListener<OrderEntity> listener) {
        this.mListener = listener;
        this.mPage = 1;
        loadData(mPage, type);
    }

    @Override
    public void onLoad(String type, OrderContract.onDataChangeListener<OrderEntity> listener) {
        // With mMore at 0 no request is sent: the stored listener, not the one passed in, gets
        // onFailure then onNoData, and nothing is called if no refresh ever stored one.
        if (mMore > 0) {
            this.mListener = listener;
            // Example: after a refresh mPage is 1; a load with mMore 1 requests page 2, and if
            // that load fails mPage returns to 1.
            mPage = mPage + 1;
            loadData(mPage, type);
        } else {
            if (mListener != null) {
                mListener.onFailure();
                mListener.onNoData();
            }
            // The no-more toast shows only past the first page, for example after page 2 came back
            // with more at 0.
            if (mPage > 1) {
                Notification.showToastMsg(R.string.app_toast_no_more);
            }
        }
    }

    @Override
    public void onSaveOrderInfo(List params, final OnRequestChangeListener<String> listener) {
        RequestApi.saveOrderInfo(params, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                // The body is ignored and server errors are not toasted, unlike the tracking and
                // delete calls.
                listener.onSuccess(null);
            }

            @Override
            public void onError(HttpResponse response) {
                listener.onError();
            }

            @Override
            public void onFailure() {
                Notification.showToastMsg(R.string.network_request_error);
                listener.onFailure();
            }
        }, TAG);
    }

    @Override
    public void onSaveOrderTrackingInfo(String params, final OnRequestChangeListener<String> listener) {
        RequestApi.saveOrderTrackingInfo(params, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                // The raw data string is passed on unparsed.
                listener.onSuccess(response.data);
            }

            @Override
            public void onError(HttpResponse response) {
                listener.onError();
                Notification.showToastMsg(response.status.errorDesc);
            }

            @Override
            public void onFailure() {
                Notification.showToastMsg(R.string.network_request_error);
                listener.onFailure();
            }
        }, TAG);
    }

    @Override
    public void onDelete(String tId, final OnRequestChangeListener listener) {
        RequestApi.deleteOrder(tId, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                Notification.showToastMsg(R.string.delete_order_success);
                listener.onSuccess(null);
            }

            @Override
            public void onError(HttpResponse response) {
                listener.onError();
                Notification.showToastMsg(response.status.errorDesc);
            }

            @Override
            public void onFailure() {
                Notification.showToastMsg(R.string.network_request_error);
                listener.onFailure();
            }
        }, TAG);
    }

    private void loadData(final int page, final String type) {
        RequestApi.userOrder(page, type, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                ArrayList<OrderEntity> list = new ArrayList<>();
                String jsonString = response.data;
                if (TextUtils.isEmpty(jsonString)) {
                    // Like error and failure, empty data rolls mPage back.
                    mPage --;
                    mListener.onFailure();
                    return;
                }
                try {
                    JSONArray array = new JSONArray(jsonString);
                    int length = array.length();
                    // A parse error in any element drops the whole page, including entities
                    // already added.
                    for (int i = 0; i < length; i ++) {
                        OrderEntity entity = new OrderEntity();
                        entity.fromJson(array.optString(i));
                        list.add(entity);
                    }
                    // mMore changes only after every entry parses, so a failed page leaves the
                    // previous value for the next onLoad.
                    mMore = response.paginated.more;
                    // The paginated is_show_trade_button flag is stored app-wide on each page that
                    // parses.
                    AppApplication.set("is_show_trade_button", response.paginated.is_show_trade_button);
                    // Chooses by the mPage field: page 1 goes to onRefresh together with mMore and
                    // the response header, later pages go to onLoad.
                    if (mPage == 1) {
                        mListener.onRefresh(list, mMore, response.header);
                    } else {
                        mListener.onLoad(list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mPage --;
                    mListener.onFailure();
                }
            }

            @Override
            public void onError(HttpResponse response) {
                mPage --;
                mListener.onFailure();
            }

            @Override
            public void onFailure() {
                mPage --;
                mListener.onFailure();
            }
        }, TAG);
    }


    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
