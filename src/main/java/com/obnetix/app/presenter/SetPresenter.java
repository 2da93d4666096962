/*
 * Backs a settings screen. onClick dispatches an action code to rating, logout confirmation, cache
 * clearing or an update check, and onCheck stores the message preference and switches push
 * notifications. Results come back through anonymous listeners. The update listener opens an
 * update dialog built on first use, the exit dialog's confirm button starts logout, and the logout
 * listener ends the session. onResume recomputes the cache size shown on the view. setContext must
 * be called before onResume or onClick, because getCache, cache clearing and dialog creation read
 * mContext.
 */
package com.obnetix.app.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.SetContract;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.interf.OnRequestChangeListener;
import com.obnetix.app.model.LogoutModel;
import com.obnetix.app.model.SetModel;
import com.obnetix.app.ui.dialog.AppExitDialog;
import com.obnetix.app.ui.dialog.NewUpdateDialog;
import com.obnetix.common.dialog.BaseDialog;
import com.obnetix.common.https.entity.HttpResponse;
import com.obnetix.common.notification.Notification;
import com.obnetix.common.utils.CommonUtils;
import com.obnetix.common.utils.FileUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.text.DecimalFormat;

public class SetPresenter implements SetContract.Presenter {

	private final SetContract.View mView;
	private final SetContract.Model mModel_s;
	private Context mContext;

	private NewUpdateDialog mNewUpdateDialog;
	private AppExitDialog mDialog;

	public SetPresenter(SetContract.View view){
		mView = view;
		mModel_s = new SetModel();
	}

	@Override
	public void setContext(Context context) {
		mContext = context;
	}

	@Override
	public void onResume() {
		getCache();
	}

	// 0: rate in market, 1: log out, 2: clear cache, 3: check for update
	@Override
	public void onClick(int what) {
		switch (what){
			case 3:
				mView.onStartAnim();
				mModel_s.onCheckUpdate(mCheckUpdateListener);
				break;
			case 0:
				try {
					// The market URI is built from this app's package name. Anything thrown while
					// building the intent or passing it to the view is only logged, which leaves
					// the screen as it was.
					Uri uri = Uri.parse("market://details?id=" + AppApplication.sContext.getPackageName());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mView.onScore(intent);
				} catch (Exception e){
					e.printStackTrace();
				}
				break;
			case 2:
				FileUtil.clearCache(mContext.getCacheDir());
				// Sends the same empty text that getCache produces for a zero size.
				mView.onCache("");
				Notification.showToastMsg(R.string.toast_clear_cache);
				break;
			case 1:
				// The exit dialog is built once, and its confirm button is wired to
				// mButtonListener, which starts logout.
				if (mDialog == null) {
					mDialog = new AppExitDialog(mContext);
					mDialog.setOnButtonClickChangeListenr(mButtonListener);
				}
				mDialog.showDialog();
				mDialog.setContent(AppApplication.string(R.string.str_app_exit));
				break;
		}
	}

	@Override
	public void onCheck(boolean state) {
		// The preference is saved before the push type changes, on both branches.
		AppApplication.set("is_message", state);
		if (state) {
			MiPushClient.setLocalNotificationType(AppApplication.sContext, -1);
			// When enabling, if notifications are turned off for the app at system level, the
			// system settings are opened so the user can turn them on.
			boolean isEnabled = NotificationManagerCompat.from(mContext).areNotificationsEnabled();
			if (!isEnabled) {
				CommonUtils.openNotification();
			}
		} else {
			MiPushClient.setLocalNotificationType(AppApplication.sContext, 0);
		}
	}

	private SetContract.onCheckUpdateListener mCheckUpdateListener = new SetContract.onCheckUpdateListener() {
		@Override
		public void onUpdate(String text) {
			mView.onStopAnim();
			// A non-empty text means an update exists and is shown in the dialog; an empty text
			// only shows a toast.
			if (!TextUtils.isEmpty(text)){
				if (mNewUpdateDialog == null) {
					mNewUpdateDialog = new NewUpdateDialog(mContext);
				}
				mNewUpdateDialog.showDialog();
				mNewUpdateDialog.setContent(text);
				mNewUpdateDialog.setUpdateListener(mUpdateListener);
			} else {
				Notification.showToastMsg(R.string.toast_latest_version);
			}
		}

		@Override
		public void onNoUpate() {
			mView.onStopAnim();
		}
	};

	@Override
	public void onUpdate() {
		if (mNewUpdateDialog != null) {
			mNewUpdateDialog.update();
		}
	}

	private BaseDialog.OnButtonClickChangeListener mButtonListener = new BaseDialog.OnButtonClickChangeListener() {
		// Created on the first confirm and reused for later logouts.
		private LogoutModel mModel_logout;

		@Override
		public void onClickSure() {
			if (mModel_logout == null) {
				mModel_logout = new LogoutModel();
			}
			mView.onStartAnim();
			mModel_logout.onLogout(mLogoutListener);
		}

		@Override
		public void onClickCancel() {

		}

		@Override
		public void onClickCopy() {

		}
	};

	/**
	 * All three outcomes log the user out locally and close the screen, so the session ends even
	 * when the logout request fails.
	 */
	private OnRequestChangeListener<HttpResponse> mLogoutListener = new OnRequestChangeListener<HttpResponse>() {
		@Override
		public void onSuccess(HttpResponse httpResponse) {
			UserEntity.doLogout();
			mView.onStopAnim();
			mView.onFinish();
		}

		@Override
		public void onFailure() {
			UserEntity.doLogout();
			mView.onStopAnim();
			mView.onFinish();
		}

		@Override
		public void onError() {
			UserEntity.doLogout();
			mView.onStopAnim();
			mView.onFinish();
		}
	};

	private NewUpdateDialog.OnUpdateListener mUpdateListener = new NewUpdateDialog.OnUpdateListener() {
		@Override
		public void onUpdateClick() {
			if (mNewUpdateDialog != null) {
				// The update starts only when the view reports that the permission is granted;
				// otherwise nothing happens on this click.
				if (mView.requestPermission()) {
					mNewUpdateDialog.update();
				}
			}
		}
	};

	private void getCache() {
		float size = 0;
		// The two branches depend on sdCardExist in opposite ways, so the cache directory is
		// measured only once.
		if (mContext.getCacheDir() != null
				&& mContext.getCacheDir().exists()
				&& mContext.getCacheDir().isDirectory()
				&& !CommonUtils.sdCardExist() ){
			size += FileUtil.getAllFileSizes(mContext.getCacheDir());
		}

		if (CommonUtils.sdCardExist()) {
			File cache = mContext.getCacheDir();
			if (cache.exists()){
				size += FileUtil.getAllFileSizes(cache);
			}
		}

		String text = "";
		// A total of 3670016 becomes 3670016 / 1024 / 1024 = 3.5, shown as "3.50MB". A zero total
		// leaves the text empty.
		if (size > 0){
			DecimalFormat df = new DecimalFormat("#0.00");
			String fileSizeString = df.format(size / 1024 / 1024);
			text = fileSizeString + "MB";
		}

		mView.onCache(text);
	}
}
