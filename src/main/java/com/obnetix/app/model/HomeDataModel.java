/*
 * Loads the home screen in pages. Each reply carries a menu, cached app-wide under the key menu,
 * and a list of coupons reported to a BaseListChangeListener. onRefresh restarts at page 1 and
 * stores the listener; onLoad moves to the next page only while the last reply's more value is
 * above 0. Page, stamp, first id and more live in fields shared by both paths. Each failed request
 * undoes its page increment, so the same page is asked for again.
 */
package com.obnetix.app.model;

import android.text.TextUtils;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.HomeDataContract;
import com.obnetix.app.entity.CouponEntity;
import com.obnetix.app.interf.BaseListChangeListener;
import com.obnetix.common.https.RequestHandler;
import com.obnetix.common.https.api.RequestApi;
import com.obnetix.common.https.entity.HttpResponse;
import com.obnetix.common.notification.Notification;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页数据提供类
 */

public class HomeDataModel implements HomeDataContract.Model {
    private static final String TAG = HomeDataModel.class.getSimpleName();
    private BaseListChangeListener<CouponEntity> mListener;

    /**
     * Updated from the first coupon of every parsed page, not only page 1, and sent as is. The
     * first request therefore sends null, and each later page sends the first id of the page
     * before it.
     */
    private String mFirstId;
    private int mPage = 1;
    private int mMore = 0;
    /**
     * Set only from a page-1 reply and reset to 0 by onRefresh; later pages send it again.
     */
    private long mStamp = 0L;

    @Override
    public void onRefresh(BaseListChangeListener<CouponEntity> p_listener) {
        mListener = p_listener;
        mPage = 1;
        mStamp = 0L;
        loadData();
    }

    @Override
    public void onLoad(BaseListChangeListener<CouponEntity> p_listener) {
        if (mMore > 0) {
            mListener = p_listener;
            mPage++;
            loadData();
        } else {
            // With no more pages, the listener stored by an earlier call gets onFailure and
            // onNoMoreData; p_listener is not used here.
            if (mPage > 1) {
                Notification.showToastMsg(R.string.app_toast_no_more);
            }
            mListener.onFailure();
            mListener.onNoMoreData();
        }
    }

    private void loadData() {
        RequestApi.homeData(mFirstId, mPage, mStamp, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                ArrayList<CouponEntity> list = new ArrayList<>();
                String jsonData = response.data;
                // An empty page 1 reports an empty list with the previous mMore and leaves mStamp
                // and mFirstId unchanged.
                if (TextUtils.isEmpty(jsonData)) {
                    // A later page is rolled back and reported as a failure.
                    if (mPage == 1) {
                        mListener.onRefresh(list, mMore);
                    } else {
                        mPage--;
                        mListener.onFailure();
                    }
                    return;
                }

                try {
                    JSONObject dataObj = new JSONObject(jsonData);
                    JSONArray top = dataObj.optJSONArray("menu");
                    JSONArray bottom = dataObj.optJSONArray("list");
                    // Cached app-wide on every page. An empty array still serialises to "[]",
                    // which is non-empty, so it replaces an earlier menu; a missing one does not.
                    String menu = top == null ? "" : top.toString().trim();
                    if (!TextUtils.isEmpty(menu)) {
                        AppApplication.set("menu", menu);
                    }
                    // A missing list array gives an empty page that is still reported, with more
                    // taken from the reply.
                    int length = bottom == null ? 0 : bottom.length();
                    for (int i = 0; i < length; i++) {
                        CouponEntity entity = new CouponEntity();
                        entity.fromJson(bottom.getString(i));
                        list.add(entity);
                        if (i == 0) {
                            mFirstId = entity.id;
                        }
                    }

                    mMore = response.paginated.more;

                    // mPage is read when the reply arrives rather than captured when the request
                    // starts, so it must not change while a request is pending.
                    if (mPage == 1) {
                        mStamp = response.paginated.stamp;
                        mListener.onRefresh(list, mMore);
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
