/*
 * Screen offering buy, log-in and register actions: each click is turned into a numeric code for a
 * LoginOverPresenter, which calls back through startActivity to open the next screen for a result.
 * Both the toolbar back view and the hardware back key send the same rebate broadcast before
 * leaving, and a child result of 101 closes this screen as well.
 */
package com.obnetix.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnetix.app.R;
import com.obnetix.app.contract.LoginOverContract;
import com.obnetix.app.presenter.LoginOverPresenter;
import com.obnetix.common.base.BaseActivity;

public class LoginOverAct extends BaseActivity implements
        View.OnClickListener, LoginOverContract.View {
    /**
     * Created in the constructor, so it exists before any lifecycle callback runs; setView hands
     * it the item id and key read from the launching intent.
     */
    private LoginOverPresenter mPresenter;

    @BindView(R.id.tv_actionbar_back)
    TextView mtv_back;
    @BindView(R.id.tv_login_over_buy)
    TextView mtv_buy;
    @BindView(R.id.tv_login_over_login)
    TextView mtv_login;
    @BindView(R.id.tv_login_over_register)
    TextView mtv_register;

    public LoginOverAct() {
        mPresenter = new LoginOverPresenter(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login_over);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        setActivityName(LoginOverAct.class.getSimpleName());
        // This reads mtv_buy, which is bound in initView, so initView must run first. With no
        // extras the buy view is hidden; with extras but no itemId or taokey key, that presenter
        // value is left unset and buy stays visible.
        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            if (bundle.containsKey("itemId")) {
                mPresenter.setItemId(bundle.getString("itemId", ""));
            }
            if (bundle.containsKey("taokey")) {
                mPresenter.setTaokey(bundle.getString("taokey", ""));
            }
        } else {
            mtv_buy.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        mtv_login.setOnClickListener(this);
        mtv_register.setOnClickListener(this);
        mtv_back.setOnClickListener(this);
        mtv_buy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Maps each view id to a presenter code: buy 1, login 2, register 3; back is handled here,
        // and any other id is ignored.
        int id = v.getId();
        if (id == R.id.tv_actionbar_back) {
            Intent intent = new Intent();
            intent.setAction("com.app.Intent_ACTION_REBATE");
            // The broadcast is sent before finish, the same as the hardware back key path does.
            LoginOverAct.this.sendBroadcast(intent);
            this.finish();
        } else if (id == R.id.tv_login_over_login) {
            mPresenter.click(2);
        } else if (id == R.id.tv_login_over_register) {
            mPresenter.click(3);
        } else if (id == R.id.tv_login_over_buy) {
            mPresenter.click(1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key triggers the broadcast; every key, back included, still goes to super
        // for default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setAction("com.app.Intent_ACTION_REBATE");
            LoginOverAct.this.sendBroadcast(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void startActivity(Class<?> target, Bundle bundle) {
        Intent intent = new Intent(this, target);
        intent.putExtras(bundle);
        // Every screen the presenter opens uses request code 100; onActivityResult does not check
        // it.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child returning result code 101 closes this screen too, whatever the request code;
        // other results leave it open.
        if (resultCode == 101) {
            finish();
        }
    }

}
