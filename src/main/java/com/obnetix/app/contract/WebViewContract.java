/*
 * Declares the contract for a web page screen. The View exposes navigation, loading and executing
 * JavaScript strings, reload and refresh, permission checks returning booleans, and opening native
 * shopping pages with url, title and key data. The presenter receives a BaseActivity context, a
 * call action and onDestroy for teardown.
 */
package com.obnetix.app.contract;

import android.os.Bundle;

import com.obnetix.common.base.BaseActivity;
import com.obnetix.common.base.BasePresenter;

public interface WebViewContract {


    interface View {

        void onStartAct(Class<?> cls, Bundle bundle);

        void onStartAct(Class<?> cls);

        void onComplete();

        void onLoading();

        void closeSelf();

        void closeActivity();

        void loadJs(String js);

        void executeJs(String js);

        boolean requestPermission();

        void closeDialog();

        void openTaoBaoNative(String url, String jumpurl, String image_us, String title);

        void onJDPage(String url, boolean isApp, String taokey, String title);

        void onRefresh();

        void onReload(String url);

        void onOrderTracking(String bizPlatform);

        boolean requestReadSdKaPermission();
    }


    interface Presenter extends BasePresenter {

        void setContext(BaseActivity context);

        void call();

        void onDestroy();
    }
}
