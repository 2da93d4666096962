/*
 * Drives a phone-number screen used to log in, register or bind a phone, depending on the launch
 * extra "type". setView picks the mode, creates the LoginPresenter with it and sets up a validator
 * over the phone and code fields, and setListener wires the clicks and text watching. Clicks pass
 * the typed values to the presenter. The presenter calls back through the LoginContract.View
 * methods here to run the code countdown, show or close the loading dialog, open screens and close
 * this one. The login button stays disabled while the phone field is blank.
 */
package com.obnetix.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnetix.app.ActivityTaskManager;
import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.LoginContract;
import com.obnetix.app.entity.SyncEntity;
import com.obnetix.app.entity.VerifyEntity;
import com.obnetix.app.presenter.LoginPresenter;
import com.obnetix.app.ui.widget.ClearableEditText;
import com.obnetix.common.avalidations.EditTextValidator;
import com.obnetix.common.avalidations.ImageCodeValidation;
import com.obnetix.common.avalidations.UserNameValidation;
import com.obnetix.common.avalidations.ValidationModel;
import com.obnetix.common.base.BaseActivity;
import com.umeng.socialize.UMShareAPI;

public class LoginAct extends BaseActivity implements LoginContract.View, View.OnClickListener, TextWatcher {
    @BindView(R.id.tv_actionbar_back)
    TextView mtv_back;
    @BindView(R.id.btn_login_ok)
    TextView mbt_login;
    @BindView(R.id.et_login_phone)
    ClearableEditText met_phone;
    @BindView(R.id.tv_register_verify)
    TextView mtv_verify;
    @BindView(R.id.et_login_verify)
    ClearableEditText met_verify;
    @BindView(R.id.img_login_qq)
    ImageView miv_qq;
    @BindView(R.id.img_login_sina)
    ImageView miv_sina;
    @BindView(R.id.img_login_wechat)
    ImageView miv_wechat;
    @BindView(R.id.tv_actionbar_back_title)
    TextView mtv_title;
    @BindView(R.id.ll_login_other)
    LinearLayout mll_other;
    @BindView(R.id.ll_login_sysn)
    LinearLayout mll_sysn;
    @BindView(R.id.tv_login_protocol)
    TextView mtv_protocol;
    @BindView(R.id.et_login_invite)
    ClearableEditText met_invite;
    @BindView(R.id.ll_login_invite)
    LinearLayout mrl_invite;
    /**
     * Set only when the launch extras contain "type"; otherwise mEntity and mItemId stay null.
     */
    private SyncEntity mEntity;
    private String mItemId;
    private boolean check = true;
    private EditTextValidator mEditTextValidator;
    private LoginContract.Presenter mPresenter = null;

    /**
     * Screen mode: 1 binds a phone and 3 registers. Any other value, including the default 0 used
     * when no "type" extra is given, logs in.
     */
    private int mType = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        setActivityName(LoginAct.class.getSimpleName());
        setIs_theme(false);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("type")) {
            // The fallback 1 applies only if the stored value can't be read as an int, since
            // containsKey was already checked.
            mType = bundle.getInt("type", 1);
            mEntity = (SyncEntity) bundle.getSerializable("entity");
            mItemId = bundle.getString("itemId", "");
        }

        // The presenter gets the mode at construction, and it gets the item id even when that id
        // is null.
        mPresenter = new LoginPresenter(mType, this);
        mPresenter.setItemId(mItemId);
        // Bind mode hides the other-login and sync rows and relabels the button. Register mode
        // keeps the invite row visible, and login mode hides it.
        if (mType == 1) {
            setText(mtv_title, AppApplication.string(R.string.bind_phone_number));
            mll_other.setVisibility(View.GONE);
            mll_sysn.setVisibility(View.GONE);
            mPresenter.setSyscEntity(mEntity);
            setText(mbt_login, AppApplication.string(R.string.bind));
        } else if (mType == 3) {
            String stRegister = AppApplication.string(R.string.register);
            setText(mtv_title, stRegister);
            mbt_login.setText(stRegister);
        } else {
            mrl_invite.setVisibility(View.GONE);
            setText(mtv_title, AppApplication.string(R.string.login));
        }

        // The validator is tied to the login button. onClick hands it to the presenter only on the
        // bind path.
        mEditTextValidator = new EditTextValidator(mbt_login)
                .add(new ValidationModel(met_phone, new UserNameValidation()))
                .add(new ValidationModel(met_verify, new ImageCodeValidation()));
        mPresenter.setContext(this);
        // A phone number saved under "user" is pre-filled, with the cursor placed at its end.
        String user = AppApplication.get("user", null);
        if (!TextUtils.isEmpty(user)) {
            met_phone.setText(user);
            met_phone.setSelection(user.length());
        }
    }

    @Override
    protected void setListener() {
        mtv_back.setOnClickListener(this);
        mbt_login.setOnClickListener(this);
        miv_qq.setOnClickListener(this);
        miv_sina.setOnClickListener(this);
        miv_wechat.setOnClickListener(this);
        mtv_verify.setOnClickListener(this);
        mtv_protocol.setOnClickListener(this);

        met_phone.addTextChangedListener(this);
        met_verify.addTextChangedListener(this);

        // Runs once here so the button state matches the phone field's current text from the
        // start, including a pre-filled number.
        checkInputStatus();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.btn_login_ok:
                // Outside bind mode this button does the same as the code button and sends a code
                // request for the trimmed phone. The break inside the if keeps bind mode from also
                // sending a code.
                if (mType == 1) {
                    // Bind mode: the SMS code typed here registers the account with this phone.
                    mPresenter.onLogin(met_phone.getText().toString().trim(), met_verify.getText().toString().trim(), "", mEditTextValidator);
                    break;
                }
                mPresenter.onSendverify(new VerifyEntity(met_phone.getText().toString().trim()));
                break;
            case R.id.tv_register_verify:
                mPresenter.onSendverify(new VerifyEntity(met_phone.getText().toString().trim()));
                break;
            case R.id.img_login_qq:
                // The indexes 0 to 3 are passed to the presenter's click method, which decides
                // what each one does.
                mPresenter.click(0);
                break;
            case R.id.img_login_sina:
                mPresenter.click(1);
                break;
            case R.id.img_login_wechat:
                mPresenter.click(2);
                break;
            case R.id.tv_actionbar_back:
                this.finish();
                break;
            case R.id.tv_login_protocol:
                mPresenter.click(3);
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Both the phone and code fields trigger this, but only the phone field's content affects
        // the result.
        checkInputStatus();
    }

    @Override
    public void onTimer(String hmsText) {
        // While the countdown runs, the code button can't be tapped and shows the text the
        // presenter supplies; onTimerCancel restores it.
        mtv_verify.setClickable(false);
        mtv_verify.setBackgroundResource(R.drawable.shape_button_login);
        mtv_verify.setText(hmsText);
        check = false;
    }

    @Override
    public void onTimerCancel() {
        check = true;
        mtv_verify.setClickable(true);
        mtv_verify.setText(R.string.re_send_verify_code);
        mtv_verify.setBackgroundResource(R.drawable.selector_button_login);
    }

    @Override
    public void closeSelf() {
        // Closes every tracked activity except MainAct before finishing this one.
        ActivityTaskManager.getInstance().closeAllActivityExceptOne(MainAct.class.getSimpleName());
        this.finish();
    }

    @Override
    public void closeSelf2() {
        // Returns result code 101 to the activity that started this one for a result.
        this.setResult(101);
        this.finish();
    }

    @Override
    public void startIntentActivity(Class<?> clazz, Bundle bundle) {
        startIntent(clazz, bundle);
    }

    @Override
    public void onStartAct(Class<?> clazz) {
        startIntent(clazz);
    }

    @Override
    public void onStartAct(Class<?> clazz, Bundle bundle) {
        startIntent(clazz, bundle);
    }

    @Override
    public void onLoading() {
        createDlg();
    }

    @Override
    public void onComplete() {
        closeDlg();
    }

    private void checkInputStatus() {
        // Because of the trim, a phone field holding only spaces, for example "  ", counts as
        // empty and leaves the button disabled.
        if (TextUtils.isEmpty(met_phone.getText().toString().trim())) {
            mbt_login.setClickable(false);
            mbt_login.setBackgroundResource(R.drawable.shape_button_login);
        } else {
            mbt_login.setClickable(true);
            mbt_login.setBackgroundResource(R.drawable.selector_button_login);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so the share SDK receives them as well.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
