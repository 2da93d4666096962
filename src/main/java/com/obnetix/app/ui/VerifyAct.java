package com.obnetix.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnetix.app.ActivityTaskManager;
import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.VerifyContract;
import com.obnetix.app.entity.VerifyEntity;
import com.obnetix.app.presenter.VerifyPresenter;
import com.obnetix.app.ui.widget.SecurityCodeView;
import com.obnetix.common.avalidations.SmsCodeValidation;
import com.obnetix.common.base.BaseActivity;

/**
 * Second step of login and registration: the SMS code is typed here and sent through user_login.
 * LoginPresenter opens it with "type" 1 and "phone"; RegisterPresenter with "phone" and "invite".
 */
public class VerifyAct extends BaseActivity implements VerifyContract.View, View.OnClickListener {
    @BindView(R.id.tv_actionbar_back_title)
    TextView mtv_title;
    @BindView(R.id.tv_actionbar_back)
    TextView mtv_back;
    @BindView(R.id.tv_verify_title)
    TextView mtv_phone;
    @BindView(R.id.sv_verify_code)
    SecurityCodeView msv_code;
    @BindView(R.id.tv_verify_retrieve)
    TextView mtv_retrieve;
    @BindView(R.id.tv_verify_getcode)
    TextView mtv_get;
    @BindView(R.id.tv_verify_register)
    TextView mtv_register;

    private VerifyContract.Presenter mPresenter;
    private String mPhone;
    private String mInvite;
    // Only LoginPresenter sends a "type" extra; without it the code was sent for registration.
    private boolean mIsLogin = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_verify);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        setActivityName(VerifyAct.class.getSimpleName());
        setIs_theme(false);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mIsLogin = bundle.containsKey("type");
            mPhone = bundle.getString("phone");
            mInvite = bundle.getString("invite");
        }
        String title = AppApplication.string(mIsLogin ? R.string.login : R.string.register);
        setText(mtv_title, title);
        setText(mtv_register, title);
        setText(mtv_phone, getString(R.string.verify_code_sent_to, mPhone));
        mtv_get.setText(R.string.re_send_verify_code);
        mPresenter = new VerifyPresenter(this);
        // The code was just sent by the previous screen, so the resend countdown starts now.
        mPresenter.start();
    }

    @Override
    protected void setListener() {
        mtv_back.setOnClickListener(this);
        mtv_get.setOnClickListener(this);
        mtv_register.setOnClickListener(this);
        msv_code.setInputCompleteListener(new SecurityCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                onSubmit();
            }

            @Override
            public void deleteContent(boolean isDelete) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_actionbar_back:
                finish();
                break;
            case R.id.tv_verify_getcode:
                // A new code of the same kind the previous screen asked for.
                mPresenter.onSendverify(new VerifyEntity(mPhone, null, mIsLogin ? "login" : "register"));
                break;
            case R.id.tv_verify_register:
                onSubmit();
                break;
            default:
                break;
        }
    }

    private void onSubmit() {
        String code = msv_code.getEditContent();
        if (new SmsCodeValidation().doValidate(code)) {
            // VerifyPresenter forwards (phone, code, invite) to user_login as mobile, verify and
            // invite.
            mPresenter.onRegister(mPhone, code, mInvite);
        }
    }

    @Override
    public void onTimer(String count) {
        // During the countdown only the countdown text shows; afterwards only the resend action.
        mtv_get.setVisibility(View.GONE);
        mtv_retrieve.setVisibility(View.VISIBLE);
        mtv_retrieve.setText(count);
    }

    @Override
    public void onTimerCancel() {
        mtv_retrieve.setVisibility(View.GONE);
        mtv_get.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoading() {
        createDlg();
    }

    @Override
    public void onComplete() {
        closeDlg();
    }

    @Override
    public void closeSelf() {
        ActivityTaskManager.getInstance().closeAllActivityExceptOne(MainAct.class.getSimpleName());
        this.finish();
    }
}
