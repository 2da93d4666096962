/*
 * Defines a list screen whose model delivers results through a BaseListChangeListener. Its
 * presenter stands alone rather than extending a list presenter, and exposes only start, refresh
 * and dialog display.
 */
package com.obnetix.app.contract;

import com.obnetix.app.interf.BaseListChangeListener;
import com.obnetix.common.base.BaseModel;

public interface FindContract {

    interface Model<T> extends BaseModel {

        void onFind(BaseListChangeListener<T> listener);

    }

    interface View<T> extends BaseListContract.View<T> {

        void onFailure();

        void onSignClick();
    }

    interface Presenter {

        void onRefresh();

        void onDialogShow();

        void start();
    }
}
