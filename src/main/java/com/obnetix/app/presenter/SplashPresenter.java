package com.obnetix.app.presenter;

import android.os.Bundle;

import com.obnetix.app.contract.ConfigContract;
import com.obnetix.app.contract.SplashContract;
import com.obnetix.app.model.ConfigModel;
import com.obnetix.app.model.SplashModel;
import com.obnetix.app.ui.GuideAct;
import com.obnetix.app.ui.MainAct;

/**
 * Splash flow: fetches the configuration once, then opens GuideAct on the first launch and MainAct
 * on later ones. The constructor touches no Context, since SplashAct builds it before onCreate.
 */
public class SplashPresenter implements SplashContract.Presenter {

    private SplashContract.View mView;
    private final SplashContract.Model mModel;
    private ConfigModel mConfigModel;
    private Bundle mBundle;
    // start is called on every onResume, but the flow runs only once.
    private boolean mStarted = false;

    public SplashPresenter(SplashContract.View view) {
        mView = view;
        mModel = new SplashModel();
    }

    @Override
    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    @Override
    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mConfigModel = new ConfigModel();
        // The next screen opens whether or not the configuration arrived.
        mConfigModel.onConfig(new ConfigContract.onConfigChangeListener() {
            @Override
            public void onConfigSuccess() {
                onNext();
            }

            @Override
            public void onConfigFailure() {
                onNext();
            }
        });
    }

    private void onNext() {
        // mView is null once onStop has run, so a late answer opens nothing.
        if (mView == null) {
            return;
        }
        // isInstalled sets the flag on its first call, so it is called exactly once here.
        if (!mModel.isInstalled()) {
            mView.startActivity(GuideAct.class);
        } else if (mBundle != null) {
            mView.startActivity(MainAct.class, mBundle);
        } else {
            mView.startActivity(MainAct.class);
        }
    }

    @Override
    public void onStop() {
        if (mConfigModel != null) {
            mConfigModel.cancelRequest();
        }
        mModel.cancelRequest();
        mView = null;
    }
}
