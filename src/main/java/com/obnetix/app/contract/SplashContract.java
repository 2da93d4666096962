/*
 * Declares the splash contract. The Model answers isInstalled as a boolean, the presenter receives
 * an incoming Bundle, and the View starts the next activity with or without a Bundle.
 */
package com.obnetix.app.contract;

import android.os.Bundle;

import com.obnetix.common.base.BaseModel;
import com.obnetix.common.base.BasePresenter;

public interface SplashContract {

    interface Model extends BaseModel {

        boolean isInstalled();
    }

    interface Presenter extends BasePresenter {

        void setBundle(Bundle bundle);
    }

    interface View {

        void startActivity(Class<?> tClass);

        void startActivity(Class<?> tClass, Bundle bundle);
    }
}
