/*
 * Reports whether the app was already marked installed, setting the "is_installed" preference on
 * the first call so that call alone returns false.
 */
package com.obnetix.app.model;

import com.obnetix.app.AppApplication;
import com.obnetix.app.contract.SplashContract;
import com.obnetix.common.https.api.RequestApi;

public class SplashModel implements SplashContract.Model {

    private final String TAG = SplashModel.class.getSimpleName();

    @Override
    public boolean isInstalled() {
        // A missing preference reads as false.
        boolean isInstalled = AppApplication.get("is_installed", false);
        if(!isInstalled) {
            AppApplication.set("is_installed", true);
        }
        return isInstalled;
    }

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
