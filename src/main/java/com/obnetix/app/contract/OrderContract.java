/*
 * Defines the order list screen. The presenter loads, refreshes, sorts, deletes and shares orders,
 * and the model performs those requests. List results come back through onDataChangeListener, and
 * single requests come back through OnRequestChangeListener. The view has separate callbacks for
 * loaded data, for refreshed data with a Header, for empty states split by login, for deletion by
 * position and for share updates by order id and item id.
 */
package com.obnetix.app.contract;

import android.app.Activity;
import android.os.Bundle;

import com.obnetix.app.entity.OrderEntity;
import com.obnetix.app.entity.ShareEntity;
import com.obnetix.app.interf.OnRequestChangeListener;
import com.obnetix.common.base.BaseModel;
import com.obnetix.common.base.BasePresenter;
import com.obnetix.common.base.BaseView;
import com.obnetix.common.https.entity.Header;
import com.obnetix.common.https.entity.HttpResponse;

import java.util.ArrayList;
import java.util.List;

public interface OrderContract {

    interface View extends BaseView {

        boolean requestReadPermission();

        void startActivity(Class<?> clazz, Bundle bundle);

        void onLoadData(ArrayList<OrderEntity> list);

        void onLoading();

        void onLoadFailure();

        void onComplete();

        void onRefreshData(ArrayList<OrderEntity> list, Header header);

        void onNoDataNoLogin();

        void onNoMoreData();

        /**
         * Only the logged-in empty state receives the Header; onNoDataNoLogin takes nothing.
         */
        void onNoDataLogin(Header header);

        void onDeleteOrderSuccess(int position);

        void onShareSuccessRefreshListView(String orderId, String itemId);
    }

    interface Presenter extends BasePresenter {

        void onLoad();

        void onRefresh();

        void onShare(String orderId, ShareEntity entity);

        void onGetShareInfo(String itemId);

        void onSearch(String sort);

        void setContext(Activity context);

        void setSort(String sort);

        void onGetOrderShareInfo(String orderId, String itemId);

        /**
         * The model's onDelete takes no position, so the row position travels with the request
         * only on the presenter side, matching onDeleteOrderSuccess(int).
         */
        void onDeleteItem(String param, int position);
    }

    interface Model extends BaseModel {
        void onRefresh(String sort, onDataChangeListener<OrderEntity> listener);

        void onLoad(String sort, onDataChangeListener<OrderEntity> listener);

        void onSaveOrderTrackingInfo(String url, OnRequestChangeListener<String> listener);

        void onSaveOrderInfo(List items, OnRequestChangeListener<String> listener);

        void onDelete(String param, OnRequestChangeListener<HttpResponse> listener);
    }

    public interface onDataChangeListener<T> {

        void onLoad(ArrayList<T> list);

        void onFailure();

        /**
         * Only the refresh path carries the int more and the Header; onLoad receives just the
         * list.
         */
        void onRefresh(ArrayList<T> list, int more, Header header);

        void onNoData();
    }
}
