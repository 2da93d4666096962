/*
 * Full-screen splash activity that shows one image and leaves the choice of the next screen to
 * SplashPresenter. The presenter is built in the constructor, gets the launch extras in setView,
 * starts on every onResume, and is stopped and released in onDestroy. When the presenter calls
 * either startActivity overload, the splash opens the target and finishes itself, so it does not
 * stay on the back stack.
 */
package com.obnetix.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.SplashContract;
import com.obnetix.app.presenter.SplashPresenter;
import com.obnetix.common.base.BaseActivity;

/**
 * 开屏启动页
 *
 */
public class SplashAct extends BaseActivity implements SplashContract.View{
    private SplashPresenter mPresenter;

    public SplashAct() {
        mPresenter = new SplashPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once the field is null, a later onResume skips start.
        if (mPresenter != null) {
            mPresenter.onStop();
            mPresenter = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null)
            mPresenter.start();
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initView() {
        AppApplication.saveDisplaySize(this);
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.drawable.ic_splash);
        imageView.setBackgroundResource(R.color.white);
        setContentView(imageView);

    }

    @Override
    protected void setView() {
        // A launch that only brought an existing task to the front finishes at once, before any
        // extras reach the presenter.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setActivityName(SplashAct.class.getSimpleName());
        setIs_theme(false);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mPresenter.setBundle(bundle);
        }
    }

    @Override
    public void startActivity( Class<?> cls) {
        startIntent(cls);
        finish();
    }

    @Override
    public void startActivity( Class<?> cls, Bundle bundle) {
        startIntent(cls, bundle);
        finish();
        // Fades between the finishing splash and the target screen, used only on the overload that
        // passes a Bundle.
        overridePendingTransition(R.anim.anim_out_alpha,
                R.anim.anim_enter_alpha);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 启动页屏蔽所有按键
        return true;
    }
}
