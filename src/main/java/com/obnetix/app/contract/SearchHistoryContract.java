/*
 * Defines a history list screen. The presenter deletes or re-runs an entry by its key and takes a
 * BaseActivity rather than a plain Context. The view shows TaoKeyEntity lists, loading state and
 * navigation.
 */
package com.obnetix.app.contract;

import android.os.Bundle;

import com.obnetix.app.entity.TaoKeyEntity;
import com.obnetix.common.base.BaseActivity;

import java.util.ArrayList;

public interface SearchHistoryContract {

    interface View {
        void onShowHistory(ArrayList<TaoKeyEntity> taoKeys);

        void onLoading();

        void onComplete();
        void startAct(Class<?> clazz, Bundle bundle);
    }

    interface Presenter {
        void setContext(BaseActivity context);

        void onHistoryDelete(String taoKey);

        void onSearchForId(String taoKey, int type);
    }
}
