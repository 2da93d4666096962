/*
 * Runs the verification-code and registration flow for a view that must also be a Context.
 * onSendverify stores the entity and asks VerifyModel to send a code. The model answers through
 * mVerifyListener, which may show an image-code dialog, re-send with an encoded value, or start
 * the 60-second resend countdown on success. The dialog's buttons come back through mCodeListener,
 * which reuses the stored entity. onRegister logs in through LoginModel and closes the view on
 * success.
 */
package com.obnetix.app.presenter;

import android.content.Context;
import android.os.CountDownTimer;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.LoginContract;
import com.obnetix.app.contract.VerifyContract;
import com.obnetix.app.entity.VerifyEntity;
import com.obnetix.app.interf.OnCodeClickListener;
import com.obnetix.app.interf.OnImageCodeChangeListener;
import com.obnetix.app.interf.OnVerifyChangeListener;
import com.obnetix.app.model.LoginModel;
import com.obnetix.app.model.VerifyModel;
import com.obnetix.app.ui.dialog.VerifyCodeDialog;
import com.obnetix.common.utils.EncodeUtils;

public class VerifyPresenter implements VerifyContract.Presenter {
    private VerifyContract.View mView;
    private final VerifyModel mModel_verify;
    private final LoginContract.Model mModel_user;
    private Context mContext;
    private VerifyCodeDialog mDialog_verify_code;
    // 60-second countdown before the verification code can be requested again
    private final CountDownTimer mTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The label shows whole seconds left, and integer division rounds them down: at 42500
            // ms left it shows "(42s)".
            String timerText = AppApplication.string(R.string.retrieve_verify_code) + "(" + String.valueOf(millisUntilFinished / 1000) + "s)";
            mView.onTimer(timerText);
        }

        @Override
        public void onFinish() {
            mView.onTimerCancel();
        }
    };
    private VerifyEntity mVerifyEntity;
    /**
     * onEncode and onSure both write into mVerifyEntity, so onSendverify must have stored an
     * entity before any of these callbacks fire.
     */
    private OnVerifyChangeListener mVerifyListener = new OnVerifyChangeListener() {
        @Override
        public void showImageDialog(String image) {
            mView.onComplete();
            // The dialog is built on first use and then reused, so its click listener is attached
            // only once.
            if (mDialog_verify_code == null) {
                mDialog_verify_code = new VerifyCodeDialog(mContext);
                mDialog_verify_code.setClickListener(mCodeListener);
            }
            mDialog_verify_code.showDialog();
            mDialog_verify_code.setCodeImage(image);
        }

        @Override
        public void showVoiceDialog(boolean isShowAutoVerify) {

        }

        @Override
        public void onEncode(String token, String phone) {
            mView.onLoading();
            // The encoded value overwrites the verify field. The same entity is then sent again
            // with this listener, so that send's result also lands in these callbacks.
            mVerifyEntity.verify = EncodeUtils.encode(token, phone);
            mModel_verify.onSendVerify(mVerifyEntity, this);
        }

        @Override
        public void onVerifySuccess() {
            mView.onComplete();
            // The countdown starts after every successful send, and also from start(), to throttle
            // resend requests.
            mTimer.start();
        }

        @Override
        public void onVerifyFailure() {
            mView.onComplete();
        }
    };


    public VerifyPresenter(VerifyContract.View view) {
        mView = view;
        mModel_verify = new VerifyModel();
        // The view is cast to a Context so it can host the dialog; a view that is not a Context
        // throws ClassCastException here.
        mContext = (Context) mView;
        mModel_user = new LoginModel();
    }


    @Override
    public void start() {
        mTimer.start();
    }

    @Override
    public void onClick(int i) {

    }

    @Override
    public void onSendverify(VerifyEntity verifyEntity) {
        mView.onLoading();
        mVerifyEntity = verifyEntity;
        mModel_verify.onSendVerify(verifyEntity, mVerifyListener);
    }

    @Override
    public void onRegister(String phone, String verify, String invite) {
        mView.onLoading();
        mModel_user.onLogin(phone, verify, "", invite, mLoginListener);
    }

    private OnCodeClickListener mCodeListener = new OnCodeClickListener() {
        @Override
        public void onRefreshImage() {
            mModel_verify.onRefreshImage(mImageCodeListener);
        }

        @Override
        public void onSure(String code) {
            // The code the user typed replaces verify before the resend. The dialog closes right
            // after the request is issued, not when its result arrives.
            mVerifyEntity.verify = code;
            mModel_verify.onSendVerify(mVerifyEntity, mVerifyListener);
            mDialog_verify_code.dismissDialog();
        }
    };

    private OnImageCodeChangeListener mImageCodeListener = new OnImageCodeChangeListener() {
        @Override
        public void onImageSuccess(VerifyEntity verifyEntity) {
            // The new token is copied only while a dialog exists, so it stays in step with the
            // image the user sees.
            if (mDialog_verify_code != null) {
                mDialog_verify_code.setCodeImage(verifyEntity.image);
                mVerifyEntity.token = verifyEntity.token;
            }
        }

        @Override
        public void onImageFailure() {
            if (mDialog_verify_code != null) {
                mDialog_verify_code.setCodeImage(null);
            }
        }
    };


    private LoginContract.onLoginChangeListener mLoginListener = new LoginContract.onLoginChangeListener() {
        @Override
        public void onSuccess() {
            mView.onComplete();
            // The view closes only after a successful login; on failure just the loading state
            // ends.
            mView.closeSelf();
        }

        @Override
        public void onFailure() {
            mView.onComplete();
        }

    };

}
