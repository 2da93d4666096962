/*
 * Groups the view, presenter and model roles of a list screen under one name. The model's
 * onRefresh and onLoad report through a BaseListChangeListener, and the view receives lists of the
 * same element type T.
 */
package com.obnetix.app.contract;

import com.obnetix.app.interf.BaseListChangeListener;
import com.obnetix.common.base.BaseModel;
import com.obnetix.common.base.BasePresenter;
import com.obnetix.common.base.BaseView;

import java.util.ArrayList;

/**
 * Shared contract of the paged list screens.
 */
public interface BaseListContract {

    interface View<T> extends BaseView {

        void onRefreshList(ArrayList<T> list);

        void onLoadList(ArrayList<T> list);

        /** No further page can be loaded. */
        void onNoLoad();

        void onNoData();
    }

    interface Presenter extends BasePresenter {

        void onRefresh();

        void onLoad();

        void onCancel();
    }

    interface Model<T> extends BaseModel {

        /**
         * Results come back through the listener, not a return value, so the call can finish
         * later.
         */
        void onRefresh(BaseListChangeListener<T> listener);

        void onLoad(BaseListChangeListener<T> listener);
    }
}
