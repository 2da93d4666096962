/*
 * Runs the registration screen: a phone field, an optional invite field, a next button, a protocol
 * link and three social-login icons. The activity only collects input and forwards taps. The
 * RegisterContract presenter does the work and calls back through startAct, startWebAct,
 * onLoading, onComplete and closeSelf. The next button is enabled only while the phone field holds
 * non-blank text, and this is rechecked on every edit.
 */
package com.obnetix.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnetix.app.ActivityTaskManager;
import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.RegisterContract;
import com.obnetix.app.entity.VerifyEntity;
import com.obnetix.app.presenter.RegisterPresenter;
import com.obnetix.app.ui.widget.ClearableEditText;
import com.obnetix.common.base.BaseActivity;
import com.umeng.socialize.UMShareAPI;

public class RegisterAct extends BaseActivity implements View.OnClickListener, TextWatcher,
        RegisterContract.View {
    @BindView(R.id.tv_actionbar_back_title)
    TextView mtv_title;
    @BindView(R.id.tv_actionbar_back)
    TextView mtv_back;
    @BindView(R.id.et_register_phone)
    ClearableEditText met_phone;
    @BindView(R.id.et_register_invite)
    ClearableEditText met_invite;
    @BindView(R.id.btn_register_next)
    TextView mtv_next;
    @BindView(R.id.tv_register_protocol)
    TextView mtv_protocol;
    @BindView(R.id.img_login_qq)
    ImageView miv_qq;
    @BindView(R.id.img_login_sina)
    ImageView miv_sina;
    @BindView(R.id.img_login_wechat)
    ImageView miv_wechat;
    /**
     * Created with this activity as its view when the instance is built; its context is set
     * separately in setView.
     */
    private RegisterContract.Presenter mPresenter = new RegisterPresenter(this);

    @Override
    protected void initView() {
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        // Activities are named by their simple class name, the same kind of key closeSelf uses to
        // keep MainAct open.
        setActivityName(RegisterAct.class.getSimpleName());
        setIs_theme(false);
        mPresenter.setContext(this);
        mtv_title.setText(AppApplication.string(R.string.register));
    }

    @Override
    protected void setListener() {
        mtv_protocol.setOnClickListener(this);
        mtv_back.setOnClickListener(this);
        met_phone.addTextChangedListener(this);
        miv_qq.setOnClickListener(this);
        miv_sina.setOnClickListener(this);
        miv_wechat.setOnClickListener(this);
        mtv_next.setOnClickListener(this);
        // Runs after the listeners are set because setOnClickListener makes a view clickable
        // again; run any earlier, an empty phone field would still leave next tappable. This call
        // also gives the button its starting state.
        checkInputStatus();
    }

    private void checkInputStatus() {
        // Trimming makes a phone of only spaces count as empty, e.g. "   " keeps the button
        // unclickable with the plain shape_button_login background.
        if(TextUtils.isEmpty(met_phone.getText().toString().trim())){
            mtv_next.setClickable(false);
            mtv_next.setBackgroundResource(R.drawable.shape_button_login);
        }else {
            mtv_next.setClickable(true);
            mtv_next.setBackgroundResource(R.drawable.selector_button_login);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_actionbar_back:
                finish();
                break;
            case R.id.tv_register_protocol:
                // The presenter tells these taps apart by index: 0 for the protocol link, 1 for
                // QQ, 2 for Sina, 3 for WeChat.
                mPresenter.onclick(0);
                break;
            case R.id.img_login_qq:
                mPresenter.onclick(1);
                break;
            case R.id.img_login_sina:
                mPresenter.onclick(2);
                break;
            case R.id.img_login_wechat:
                mPresenter.onclick(3);
                break;
            case R.id.btn_register_next:
                // The phone and invite text are stored on the presenter, then a verification
                // request is sent for that same number.
                String phone = met_phone.getText().toString();
                mPresenter.setPhone(phone);
                mPresenter.setInvite(met_invite.getText().toString());
                mPresenter.sendVerify(new VerifyEntity(phone));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pass the result on to the UMeng share SDK
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Only afterTextChanged reacts to edits; this callback and the next one are empty because
     * TextWatcher requires them.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        checkInputStatus();
    }

    @Override
    public void startAct(Class<?> actClass) {
        startIntent(actClass);
    }

    @Override
    public void startAct(Class<?> actClass, Bundle bundle) {
        startIntent(actClass, bundle);
    }

    @Override
    public void startWebAct(String url) {
        Bundle bundle = new Bundle();
        // The address travels to WebAct under the extras key "url".
        bundle.putString("url", url);
        startIntent(WebAct.class, bundle);
    }
    @Override
    public void onLoading() {
        // createDlg here and closeDlg in onComplete bracket the presenter's pending work.
        createDlg();
    }

    @Override
    public void onComplete() {
        closeDlg();
    }

    @Override
    public void closeSelf() {
        // Clears the tracked activities down to the one named MainAct, then finishes this screen
        // as well.
        ActivityTaskManager.getInstance().closeAllActivityExceptOne(MainAct.class.getSimpleName());
        finish();
    }
}
