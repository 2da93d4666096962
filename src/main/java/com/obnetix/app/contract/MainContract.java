/*
 * Defines the main screen. The presenter extends BasePresenter and relays lifecycle calls, clicks,
 * update checks and user refresh. The view reports a message count and permission state.
 */
package com.obnetix.app.contract;

import android.app.Activity;

import com.obnetix.common.base.BaseModel;
import com.obnetix.common.base.BasePresenter;

public interface MainContract {

    public interface View {

        boolean requestPermission();

        void onMessagePoint(int count);

    }

    public interface Presenter extends BasePresenter {

        void onUpdate();

        void onUserRefresh();

        void onResume();

        void onClick(int position);

        void setActivity(Activity activity);

        void onPause();
    }

    public interface Model extends BaseModel {
        void onUserRefresh();
    }
}
