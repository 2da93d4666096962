/*
 * Loads a paged coupon list for one type and cid, one page per request, and reports each page to a
 * BaseListChangeListener. onRefresh restarts at page 1 and must come first: it stores the
 * listener, and its reply sets the stamp, the first coupon id and the more count that later onLoad
 * calls send back. Each failed request undoes its page increment, so the next onLoad asks for the
 * same page again.
 */
package com.obnetix.app.model;

import android.text.TextUtils;

import com.obnetix.app.R;
import com.obnetix.app.contract.CouponListContract;
import com.obnetix.app.entity.CouponEntity;
import com.obnetix.app.interf.BaseListChangeListener;
import com.obnetix.common.https.RequestHandler;
import com.obnetix.common.https.api.RequestApi;
import com.obnetix.common.https.entity.HttpResponse;
import com.obnetix.common.notification.Notification;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 优惠券列表数据提供类
 */

public class CouponModel implements CouponListContract.Model<CouponEntity> {

    private static final String TAG = CouponModel.class.getSimpleName();
    private String mCid;
    /**
     * Id of the first coupon on page 1, sent with every later page; setFirstId can replace it.
     */
    private String mFirstId;

    private BaseListChangeListener<CouponEntity> mListener;
    private int mType = 0;
    private int mPage = 1;
    /**
     * The server's more value from the last parsed page; a value above 0 lets onLoad request
     * another page.
     */
    private int more = 0;
    /**
     * Taken only from the page-1 reply, so every later page of one refresh sends the same stamp.
     */
    private long mStamp = 0;

    public CouponModel(int p_type, String p_cid) {
        mCid = p_cid;
        mType = p_type;
    }

    @Override
    public void setFirstId(String id) {
        this.mFirstId = id;
    }

    @Override
    public void onLoad(BaseListChangeListener<CouponEntity> p_listener) {
        if (more > 0) {
            mListener = p_listener;
            mPage++;
            loadData(mPage, mStamp);
        } else {
            // The toast appears only after at least one extra page has loaded. On this path the
            // listener stored by an earlier call gets the callbacks, not p_listener.
            if (mPage > 1) {
                Notification.showToastMsg(R.string.app_toast_no_more);
            }
            mListener.onFailure();
            mListener.onNoMoreData();
        }
    }

    @Override
    public void onRefresh(BaseListChangeListener<CouponEntity> p_listener) {
        mListener = p_listener;
        mPage = 1;
        mStamp = 0L;
        loadData(mPage, mStamp);
    }

    private void loadData(final int p_page, long p_stamp) {
        // Page 1 always sends "0" as the first id. Example: a refresh sends page 1 with stamp 0,
        // and the reply gives stamp 42 and first id "a1". onLoad then sends page 2 with "a1" and
        // 42.
        RequestApi.getCouponList(p_page == 1 ? "0" : mFirstId, mType, mCid, p_page, p_stamp, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                ArrayList<CouponEntity> list = new ArrayList<>();
                String jsonData = response.data;
                // On an empty page 1, mStamp stays 0 and mFirstId keeps its old value.
                if (TextUtils.isEmpty(jsonData)) {
                    // An empty payload is reported through onRefresh with an empty list on page 1;
                    // a later page is rolled back and reported as a failure. more keeps its value.
                    if (p_page == 1) {
                        mListener.onRefresh(list, more);
                    } else {
                        mPage--;
                        mListener.onFailure();
                    }
                    return;
                }

                try {
                    JSONArray array = new JSONArray(jsonData);
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        CouponEntity entity = new CouponEntity();
                        entity.fromJson(array.getString(i));
                        list.add(entity);
                        if (p_page == 1 && i == 0) {
                            mFirstId = entity.id;
                        }
                    }

                    // Read only after the whole array parsed. On a JSONException, more stays as it
                    // was and mPage is rolled back.
                    more = response.paginated.more;

                    if (p_page == 1) {
                        mStamp = response.paginated.stamp;
                        mListener.onRefresh(list, more);
                    } else {
                        mListener.onLoad(list);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mPage--;
                    mListener.onError(null);
                }
            }

            @Override
            public void onError(HttpResponse httpResponse) {
                // No toast here, unlike onFailure; the response is passed on for the caller to
                // show.
                mPage--;
                mListener.onError(httpResponse);
            }

            @Override
            public void onFailure() {
                mPage--;
                mListener.onFailure();
                Notification.showToastMsg(R.string.network_request_error);
            }
        }, TAG);
    }

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
