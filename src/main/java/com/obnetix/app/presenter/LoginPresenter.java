/*
 * Runs phone login and account binding for the login screen: mType 0 or 3 logs in with phone and
 * code, and mType 1 registers the third-party account held in mEntity with the entered phone.
 * Sending a code goes through VerifyModel, which may ask for an encoded token or an image code
 * before it succeeds; mVerifyEntity is kept between these rounds and resent each time. Social
 * login authenticates through the share SDK, fetches the profile with UserInfoUtil, then logs in,
 * or reopens the login screen in bind mode when the account has no phone. Loading is shown at each
 * request and cleared in the success and failure callbacks.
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
import com.obnetix.app.interf.OnRequestChangeListener;
import com.obnetix.app.interf.OnSyncLoginChangeListener;
import com.obnetix.app.interf.OnSyncUserInfoListener;
import com.obnetix.app.interf.OnVerifyChangeListener;
import com.obnetix.app.model.LoginModel;
import com.obnetix.app.model.RegisterModel;
import com.obnetix.app.model.VerifyModel;
import com.obnetix.app.ui.LoginAct;
import com.obnetix.app.ui.VerifyAct;
import com.obnetix.app.ui.WebAct;
import com.obnetix.app.ui.dialog.VerifyCodeDialog;
import com.obnetix.common.avalidations.EditTextValidator;
import com.obnetix.common.notification.Notification;
import com.obnetix.common.utils.CommonUtils;
import com.obnetix.common.utils.EncodeUtils;
import com.obnetix.common.utils.UserInfoUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginPresenter implements LoginContract.Presenter {

	private final LoginContract.View mView;
	private RegisterContract.Model mModel_register;
	private final LoginContract.Model mModel_user;
	private final VerifyModel mModel_verify;

	/**
	 * Screen mode: 0 and 3 log in by phone, and 1 binds a third-party account.
	 */
	private int mType = 0; // 0:登录

	private String mItemId = "";

	private VerifyCodeDialog mDialog_verify_code;
	private Context mContext;

	private UMShareAPI mShareAPI;
	private SyncEntity mEntity; // 第三方登录页面
	private VerifyEntity mVerifyEntity;

	/**
	 * The register model is created only for type 1, which uses it in onLogin.
	 */
	public LoginPresenter(int type, LoginContract.View view) {
		mView = view;
		mType = type;
		if (mType == 1) {
			mModel_register = new RegisterModel();
		}
		mModel_user = new LoginModel();
		mModel_verify = new VerifyModel();
	}

	@Override
	public void setItemId(String itemId) {
		mItemId = itemId;
	}

	@Override
	public void setContext(Context context) {
		mContext = context;
	}

	@Override
	public void onLogin(String phone, String verify, String smsFlag, EditTextValidator validator) {

		// Nothing is sent unless the validator passes. In bind mode setSyscEntity must have been
		// called first, because the phone, code and item id are written into that entity.
		if (validator.validate()) {
			mView.onLoading();
			if (mType == 0 || mType == 3) {
				mModel_user.onLogin(phone, verify, mItemId, smsFlag, mListener_login);
			} else {
				mEntity.phone = phone;
				mEntity.verify = verify;
				mEntity.itemId = mItemId;
				mModel_register.onSyncRegister(mEntity, mSyncRegisterListener);
			}
		}
	}

	@Override
	public void click(int type) {

		// The share API is created on the first click of any type, so setContext must be called
		// before this.
		if (mShareAPI == null) {
			mShareAPI = UMShareAPI.get(mContext);
		}
		switch (type) {
		case 0:
			mView.onLoading();
			mShareAPI.doOauthVerify((Activity) mContext, SHARE_MEDIA.QQ, mUMAuthListener);
			break;
		case 1:
			// Only SINA auth checks the network first; without one, no loading is shown.
			if (CommonUtils.isNetworkAvailable()) {
				mView.onLoading();
				mShareAPI.doOauthVerify((Activity) mContext, SHARE_MEDIA.SINA, mUMAuthListener);
			} else {
				Notification.showToastMsg(R.string.no_network);
			}
			break;
		case 2:
			mView.onLoading();
			mShareAPI.doOauthVerify((Activity) mContext, SHARE_MEDIA.WEIXIN, mUMAuthListener);
			break;
		case 3:
			Bundle bundle = new Bundle();
			bundle.putString("url", AppApplication.string(R.string.url_user_agreement));
			mView.startIntentActivity(WebAct.class, bundle);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSendverify(VerifyEntity entity) {
		mView.onLoading();
		// Kept so that later callbacks can change its verify or token fields and send it again.
		mVerifyEntity = entity;
		mModel_verify.onSendVerify(entity, mVerifyListener);
	}

	@Override
	public void setSyscEntity(SyncEntity entity) {
		mEntity = entity;
	}

	private final LoginContract.onLoginChangeListener mListener_login = new LoginContract.onLoginChangeListener() {

		@Override
		public void onSuccess() {
			mView.onComplete();
			mView.closeSelf2();
		}

		@Override
		public void onFailure() {
			mView.onComplete();
		}
	};

	private OnRequestChangeListener<String> mSyncRegisterListener = new OnRequestChangeListener<String>() {

		@Override
		public void onSuccess(String success) {
			mView.onComplete();
			mView.closeSelf();
		}

		@Override
		public void onFailure() {
			mView.onComplete();
		}

		@Override
		public void onError() {
			mView.onComplete();
		}
	};

	private UMAuthListener mUMAuthListener = new UMAuthListener() {

		@Override
		public void onStart(SHARE_MEDIA share_media) {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			// Loading is cleared and then shown again around the hand-off to the profile fetch.
			// The item id is copied in so that the later sync login carries it.
			mView.onComplete();
			SyncEntity entity = CommonUtils.getSyncEntity(platform, data);
			entity.itemId = mItemId;
			mView.onLoading();
			new UserInfoUtil(entity, mSyncUserInfoListener).startGetSysnInfo();
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			if (t.getMessage().contains("2008")) {
				Notification.showToastMsg(R.string.app_uninstalled);
			} else {
				Notification.showToastMsg(R.string.auth_failure);
			}
			mView.onComplete();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			mView.onComplete();
		}
	};

	private OnVerifyChangeListener mVerifyListener = new OnVerifyChangeListener() {

		@Override
		public void onEncode(String token, String phone) {

			mView.onLoading();
			// The server's token and the phone are encoded into verify, and the request is resent
			// with this same listener, so the next answer comes back here.
			mVerifyEntity.verify = EncodeUtils.encode(token, phone);
			mModel_verify.onSendVerify(mVerifyEntity, this);
		}

		@Override
		public void showImageDialog(String url) {
			mView.onComplete();
			// The dialog is built once and reused, and its image is set after it is shown.
			if (mDialog_verify_code == null) {
				mDialog_verify_code = new VerifyCodeDialog(mContext);
				mDialog_verify_code.setClickListener(mCodeClickListener);
			}
			mDialog_verify_code.showDialog();
			mDialog_verify_code.setCodeImage(url);
		}

		@Override
		public void showVoiceDialog(boolean isShowAutoVerify) {
		}

		@Override
		public void onVerifySuccess() {
			mView.onComplete();
			// In bind mode the code is typed on this screen, and the bind button sends it.
			if (mType == 1) {
				Notification.showToastMsg(R.string.code_send_success);
				return;
			}
			// Outside bind mode, the next screen takes the code; it receives type 1 and the phone
			// the code was sent to.
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			bundle.putString("phone", mVerifyEntity.phone);
			mView.onStartAct(VerifyAct.class, bundle);
		}

		@Override
		public void onVerifyFailure() {
			mView.onComplete();
		}
	};

	private OnCodeClickListener mCodeClickListener = new OnCodeClickListener() {

		@Override
		public void onRefreshImage() {
			mModel_verify.onRefreshImage(mImageCodeListener);
		}

		@Override
		public void onSure(String verify) {
			// The typed image code replaces verify and the send is retried; the dialog closes
			// before the answer arrives.
			mVerifyEntity.verify = verify;
			mModel_verify.onSendVerify(mVerifyEntity, mVerifyListener);
			mDialog_verify_code.dismissDialog();
		}
	};

	private OnImageCodeChangeListener mImageCodeListener = new OnImageCodeChangeListener() {

		@Override
		public void onImageSuccess(VerifyEntity entity) {
			// A refreshed image comes with a new token, which is stored so the next send pairs it
			// with the code shown.
			if (mDialog_verify_code != null) {
				mDialog_verify_code.setCodeImage(entity.image);
				mVerifyEntity.token = entity.token;
			}
		}

		@Override
		public void onImageFailure() {
			if (mDialog_verify_code != null) {
				// On failure the image is cleared by passing null.
				mDialog_verify_code.setCodeImage(null);
			}
		}
	};

	private OnSyncUserInfoListener<SyncEntity> mSyncUserInfoListener = new OnSyncUserInfoListener<SyncEntity>() {

		@Override
		public void onUserInfoSuccess(SyncEntity entity) {
			mModel_user.onSyncLogin(entity, mSyncLoginListener);
		}

		@Override
		public void onUserInfoError() {
			Notification.showToastMsg(R.string.get_sync_info_error);
			mView.onComplete();
		}
	};

	private OnSyncLoginChangeListener mSyncLoginListener = new OnSyncLoginChangeListener() {

		@Override
		public void onSyncSuccess() {
			mView.onComplete();
			mView.closeSelf2();
		}

		@Override
		public void onSyncError() {
			mView.onComplete();
		}

		@Override
		public void onSyncFailure() {
			mView.onComplete();
		}

		@Override
		public void onSyncRegister(SyncEntity entity) {
			// No phone is bound to the account yet: the bind-phone screen registers it.
			mView.onComplete();
			// Type 1 is this presenter's bind mode; entity and itemId carry the account and the
			// item to that screen.
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			bundle.putSerializable("entity", entity);
			bundle.putString("itemId", mItemId);
			mView.onStartAct(LoginAct.class, bundle);
		}
	};
}
