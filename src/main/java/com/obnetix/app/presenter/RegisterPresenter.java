/*
 * Drives a registration screen through two flows: sending a verification code for a phone number,
 * and signing in through a third-party OAuth platform. In the code flow, sendVerify stores the
 * request and VerifyModel reports back through mVerifyListener. That listener may show an
 * image-code dialog or resend an encoded request before it opens VerifyAct with the phone and
 * invite. In the OAuth flow, onclick starts Umeng auth, the result becomes a SyncEntity, user info
 * is fetched and LoginModel performs a sync login that either closes the screen or opens LoginAct.
 * setContext must come before onclick or any image dialog, because both use mContext.
 */
package com.obnetix.app.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.LoginContract;
import com.obnetix.app.contract.RegisterContract;
import com.obnetix.app.entity.SyncEntity;
import com.obnetix.app.entity.VerifyEntity;
import com.obnetix.app.interf.OnCodeClickListener;
import com.obnetix.app.interf.OnImageCodeChangeListener;
import com.obnetix.app.interf.OnSyncLoginChangeListener;
import com.obnetix.app.interf.OnSyncUserInfoListener;
import com.obnetix.app.interf.OnVerifyChangeListener;
import com.obnetix.app.model.LoginModel;
import com.obnetix.app.model.VerifyModel;
import com.obnetix.app.ui.LoginAct;
import com.obnetix.app.ui.VerifyAct;
import com.obnetix.app.ui.dialog.VerifyCodeDialog;
import com.obnetix.common.notification.Notification;
import com.obnetix.common.utils.CommonUtils;
import com.obnetix.common.utils.EncodeUtils;
import com.obnetix.common.utils.UserInfoUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class RegisterPresenter implements RegisterContract.Presenter{

    /**
     * Cast to Activity when starting OAuth, so it must be an Activity instance.
     */
    private Context						mContext;

    private RegisterContract.View     mView;

    private final LoginContract.Model  mModel_user;

    private final VerifyModel  mModel_verify;

    /**
     * The pending code request, kept so later retries (encoded token, typed image code, refreshed
     * token) change and resend the same object; null until sendVerify runs.
     */
    private VerifyEntity                mVerifyEntity;

    /**
     * Created on first need and reused for every later image-code prompt.
     */
    private VerifyCodeDialog mDialog_verify_code;

    private String mPhone;

    private String mInvite;

    /**
     * Obtained lazily on the first onclick call.
     */
    private UMShareAPI mShareAPI;

    public RegisterPresenter(RegisterContract.View view) {
        this.mView = view;
        this.mModel_user  = new LoginModel();
        this.mModel_verify = new VerifyModel();
    }

    @Override
    public void setPhone(String phone) {
        this.mPhone=phone;
    }

    @Override
    public void setInvite(String invite) {
        this.mInvite=invite;
    }

    @Override
    public void setContext(Context context) {
        this.mContext=context;
    }

    @Override
    public void sendVerify(VerifyEntity verifyEntity) {
        mView.onLoading();
        // The type is forced to "register" whatever the caller set, before the entity is stored
        // for retries.
        verifyEntity.type="register";
        mVerifyEntity  = verifyEntity;
        mModel_verify.onSendVerify(verifyEntity,mVerifyListener);
    }

    @Override
    public void onclick(int index) {
        // Built from mContext, so setContext must already have been called.
        if (mShareAPI==null){
            mShareAPI = UMShareAPI.get(mContext);
        }
        // Index 0 opens the user agreement page and indices 1 to 3 start OAuth on different
        // platforms; any other index does nothing beyond creating the share API.
        switch (index){
            case 0:
                mView.startWebAct(AppApplication.string(R.string.url_user_agreement));
                break;
            case 1:
                mView.onLoading();
                mShareAPI.doOauthVerify((Activity) mContext, SHARE_MEDIA.QQ, mUMAuthListener);
                break;
            case 2:
                // Only this platform checks connectivity first; without a network a toast shows
                // and no loading state starts.
                if (CommonUtils.isNetworkAvailable()) {
                    mView.onLoading();
                    mShareAPI.doOauthVerify((Activity) mContext, SHARE_MEDIA.SINA, mUMAuthListener);
                } else {
                    Notification.showToastMsg(R.string.no_network);
                }
                break;
            case 3:
                mView.onLoading();
                mShareAPI.doOauthVerify((Activity) mContext, SHARE_MEDIA.WEIXIN, mUMAuthListener);
                break;
        }
    }

    private UMAuthListener mUMAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
            // Ends the auth loading state and then starts a new one for the user-info fetch, so
            // the spinner stays up across both steps.
            mView.onComplete();
            SyncEntity syncEntity= CommonUtils.getSyncEntity(share_media,map);
            mView.onLoading();
            new UserInfoUtil(syncEntity, mSyncUserInfoListener).startGetSysnInfo();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            // The toast depends only on whether the error message contains this code; loading is
            // cleared either way.
            if (throwable.getMessage().contains("2008"))
                Notification.showToastMsg(R.string.app_uninstalled);
            else
                Notification.showToastMsg(R.string.auth_failure);
            mView.onComplete();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
            mView.onComplete();
        }
    };

    private OnSyncLoginChangeListener mSyncLoginListener = new OnSyncLoginChangeListener() {
        @Override
        public void onSyncSuccess() {
            mView.onComplete();
            // The screen closes only after a successful sync login.
            mView.closeSelf();
        }

        @Override
        public void onSyncError() {
            mView.onComplete();
        }

        @Override
        public void onSyncFailure() {
            mView.onComplete();
        }

        // No phone is bound to the account yet: the bind-phone screen registers it.
        @Override
        public void onSyncRegister(SyncEntity syncEntity) {
            mView.onComplete();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putSerializable("entity", syncEntity);
            mView.startAct(LoginAct.class, bundle);
        }
    };

    /**
     * On success it passes straight on to the sync login without calling onComplete, so loading
     * continues until mSyncLoginListener reports back.
     */
    private OnSyncUserInfoListener<SyncEntity> mSyncUserInfoListener =new OnSyncUserInfoListener<SyncEntity>() {
        @Override
        public void onUserInfoSuccess(SyncEntity syncEntity) {
            mModel_user.onSyncLogin(syncEntity, mSyncLoginListener);
        }

        @Override
        public void onUserInfoError() {
            Notification.showToastMsg(R.string.get_sync_info_error);
            mView.onComplete();
        }
    };

    private OnVerifyChangeListener mVerifyListener =new OnVerifyChangeListener() {
        @Override
        public void showVoiceDialog(boolean isShowAutoVerify) {

        }

        @Override
        public void showImageDialog(String url) {
            mView.onComplete();
            // The dialog is wired to mCodeClickListener once, when it is first created.
            if (mDialog_verify_code==null){
                mDialog_verify_code=new VerifyCodeDialog(mContext);
                mDialog_verify_code.setClickListener(mCodeClickListener);
            }
            mDialog_verify_code.showDialog();
            mDialog_verify_code.setCodeImage(url);
        }

        @Override
        public void onEncode(String token,String phone) {
            mView.onLoading();
            mVerifyEntity.verify = EncodeUtils.encode(token, phone);
            mModel_verify.onSendVerify(mVerifyEntity,this);
        }

        @Override
        public void onVerifySuccess() {
            mView.onComplete();
            Notification.showToastMsg(R.string.code_send_success);
            Bundle bundle=new Bundle();
            // Both values come from setPhone and setInvite and are null if those were never
            // called.
            bundle.putString("phone",mPhone);
            bundle.putString("invite",mInvite);
            mView.startAct(VerifyAct.class,bundle);
        }

        @Override
        public void onVerifyFailure() {
            mView.onComplete();
        }

    };

    private OnCodeClickListener mCodeClickListener=new OnCodeClickListener() {
        @Override
        public void onSure(String code) {
            // The typed code replaces the verify field and goes out through mVerifyListener, so a
            // rejected code can reopen the dialog through showImageDialog.
            mVerifyEntity.verify=code;
            mModel_verify.onSendVerify(mVerifyEntity, mVerifyListener);
            mDialog_verify_code.dismissDialog();
        }

        @Override
        public void onRefreshImage() {
            // The new image arrives through mImageCodeListener; the dialog stays open meanwhile.
            mModel_verify.onRefreshImage(mImageCodeListener);

        }
    };

    private OnImageCodeChangeListener mImageCodeListener = new OnImageCodeChangeListener() {

        @Override
        public void onImageSuccess(VerifyEntity verifyEntity) {
            // The token is copied only while the dialog exists, so the next onSure sends the code
            // paired with the image now shown.
            if (mDialog_verify_code != null){
                mDialog_verify_code.setCodeImage(verifyEntity.image);
                mVerifyEntity.token=verifyEntity.token;
            }
        }

        @Override
        public void onImageFailure() {
            if (mDialog_verify_code != null){
                // On failure the image is cleared rather than left stale.
                mDialog_verify_code.setCodeImage(null);
            }
        }
    };
}
