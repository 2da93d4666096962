/*
 * Defines the model, view and presenter for a screen that searches by keyword or key, keeps a
 * search history and shows a loaded list with total and rebate text. The presenter passes searches
 * to the model. Search results come back through onSearchTaoKeyListener, and history comes back
 * through OnHistoryListenter. The view receives lists, history entries, hints and navigation
 * requests. onItemClickListener is a callback for clicks on a single CouponEntity, and
 * onHistoryChangeListener is a callback for deleting or re-running a history entry.
 */
package com.obnetix.app.contract;

import android.app.Activity;
import android.os.Bundle;

import com.obnetix.app.entity.CouponEntity;
import com.obnetix.app.entity.TaoKeyEntity;
import com.obnetix.app.interf.OnHistoryListenter;
import com.obnetix.app.interf.OnRequestChangeListener;
import com.obnetix.common.base.BaseModel;
import com.obnetix.common.base.BaseView;
import com.obnetix.common.https.entity.HttpResponse;

import java.util.ArrayList;

public interface HomeContract {
    interface Model extends BaseModel {
        /**
         * Results and history return on two separate listeners: a Boolean result listener and a
         * history listener.
         */
        void onHome(OnRequestChangeListener<Boolean> listener, OnHistoryListenter historyListener);

        /**
         * Returns nothing. showCase and itemId are forwarded with the keyword, and the outcome
         * arrives only through the listener.
         */
        void onSearchTaoKey(String keyword, int showCase, String itemId, onSearchTaoKeyListener listener);

        void onSearchHistory(String itemId);
    }

    interface Presenter {
        void onSearch(String keyword, int showcase);

        boolean isQrCode();

        void setQrCode(boolean qrCode);

        void onLoad();

        void onRefresh();

        void onPause();

        void onDestory();

        void onHistoryDelete(String itemId);

        /**
         * This has the same key-string and int-type signature as
         * SearchHistoryContract.Presenter.onSearchForId.
         */
        void onSearchForId(String taoKey, int type);

        void setContext(Activity context);

        void onClick(int position);

        void onResume();

        void onStart();
    }

    /**
     * onLoadList and onRefreshList both take the full list, so the view is told which of the two
     * operations produced it.
     */
    interface View extends BaseView {

        void onLoadList(ArrayList<CouponEntity> list);

        void onNoData();

        void onWebView();

        void onSearch();

        void onFailure();

        void onDestoryWebView();

        void onNoMoreData();

        void onRefreshList(ArrayList<CouponEntity> list);

        void onShowTotal(String content);

        void onShowRebate(String content);

        void onShowHistory(ArrayList<TaoKeyEntity> taoKeyEntities);

        void onChangeSginTitle(String title);

        void onShowHint(String key);

        void onSetRebateContent();

        void onShowHistoryTitle(String title);

        void startActivity(Class<?> clazz);

        void startActivity(Class<?> clazz, Bundle bundle);

    }

    interface onItemClickListener {

        void onItemClick(CouponEntity coupon);
    }

    interface onSearchTaoKeyListener {

        void onTaoKeyFailure(HttpResponse response);

        void onTaoKeySuccess(TaoKeyEntity taoKey);
    }

    /**
     * Deletion is keyed by the item id string alone, while a repeated search receives the whole
     * history entry.
     */
    interface onHistoryChangeListener {

        void onHistoryDelete(String itemId);

        void onHistorySearch(TaoKeyEntity history);
    }
}
