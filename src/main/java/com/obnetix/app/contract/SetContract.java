/*
 * Declares the settings contract. The presenter handles integer-typed clicks, an update check, a
 * toggle and resume. The Model reports a check through onCheckUpdateListener as either a version
 * string or no update. The View runs an animation, shows cache text, starts a score intent and
 * asks for permission.
 */
package com.obnetix.app.contract;

import android.content.Context;
import android.content.Intent;

import com.obnetix.common.base.BaseModel;

public interface SetContract {

    interface Presenter {

        void onClick(int type);

        void onUpdate();

        void onCheck(boolean isChecked);

        void onResume();

        void setContext(Context context);
    }

    interface View {

        void onStartAnim();

        void onStopAnim();

        void onFinish();


        void onCache(String result);

        boolean requestPermission();

        void onScore(Intent intent);

    }

    interface onCheckUpdateListener {

        void onUpdate(String version);

        void onNoUpate();
    }

    interface Model extends BaseModel {

        void onCheckUpdate(onCheckUpdateListener listener);
    }
}
