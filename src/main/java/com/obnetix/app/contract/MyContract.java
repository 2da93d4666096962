/*
 * Defines a user screen whose view switches between logged-in and logged-out states, opens screens
 * or web pages and selects order tabs, driven by a BasePresenter that takes clicks by position.
 */
package com.obnetix.app.contract;

import android.os.Bundle;

import com.obnetix.app.entity.UserEntity;
import com.obnetix.common.base.BasePresenter;

public interface MyContract {

    interface Presenter extends BasePresenter {

        void onClick(int position);
    }

    interface View {

        void onLogin(UserEntity user);

        void onLoginOut();

        void startActivity(Class<?> clazz, Bundle bundle);

        void startActivity(Class<?> clazz);

        void startWebAct(String url);

        void onSelectOrderType(int position);

        void onSelectTab(String type);
    }
}
