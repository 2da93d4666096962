/*
 * Base activity that gives every subclass the same lifecycle work: analytics page tracking,
 * registration in ActivityTaskManager, app appear and disappear calls, and a main-looper Handler
 * that lives from onResume to onPause. onCreate runs the hooks initView, setView and setListener,
 * then registers the activity under its name. While resumed, it observes WebObservable and turns
 * each change into a web dialog through the handler, and it may show a clipboard search prompt. It
 * also owns the loading and tips dialogs.
 */
package com.obnetix.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obnetix.app.ActivityTaskManager;
import com.obnetix.app.AppApplication;
import com.obnetix.app.interf.OnLoadingListener;
import com.obnetix.app.observable.AppObservable;
import com.obnetix.app.observable.WebObservable;
import com.obnetix.app.ui.MainAct;
import com.obnetix.app.ui.SearchAct;
import com.obnetix.app.ui.dialog.LoadingDialog;
import com.obnetix.app.ui.dialog.SearchTipsDialog;
import com.obnetix.app.ui.dialog.WebAlertDialog;
import com.obnetix.common.dialog.BaseDialog;
import com.obnetix.common.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity {
	/** 当前页面的现实状态 */
	protected boolean mIs_activity = true;
	private boolean mIs_theme = true;

	/**
	 * Key for analytics and ActivityTaskManager, set through setActivityName; when it is empty,
	 * neither page tracking nor registration happens.
	 */
	private String mClassName;// 类名，唯一

	/** activitymanager 管理类 */
	protected ActivityTaskManager mManager;
	/** 等待框 */
	private LoadingDialog mLoadDialog;
	/** 网页弹窗 */
	private WebAlertDialog mDialog_web;
	/** 弹出框提示 */
	private SearchTipsDialog mDialog_tips;
	/** handler */
	protected Handler mHandler;

	/**
	 * Notified after the search prompt is shown in onResume.
	 */
	private OnLoadingListener mOnLoadingListener;

	@Override
	protected void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(mClassName))
			MobclickAgent.onPageStart(mClassName);
		MobclickAgent.onResume(BaseActivity.this);
		mIs_activity = true;
		AppApplication.getInstance().appAppear();
		if (null == mHandler) {
			mHandler = new Handler(Looper.getMainLooper());
		}
		// Registering before notifyChanged lets this activity receive that notification itself;
		// onPause unregisters it.
		WebObservable.getObservable().registerObserver(mOnWDChange);
		WebObservable.getObservable().notifyChanged();
		// The prompt needs isShowTips set, clipboard text accepted by isTaoKeyAvailable, and the
		// stored is_tips_show flag, which defaults to true and is turned off by showSearchTips.
		if (isShowTips && CommonUtils.isTaoKeyAvailable(CommonUtils.getClipboardText()) && AppApplication.get("is_tips_show", true)) {
			showSearchTips();
			if (null != mOnLoadingListener) {
				mOnLoadingListener.onLoading();
			}
		}
	}

	/**
	 * @Description: 添加监听
	 * @param listener
	 */
	public void setTipsListener(OnLoadingListener listener) {
		mOnLoadingListener =listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mManager == null) {
			mManager = ActivityTaskManager.getInstance();
		}
		if (null == mHandler) {
			mHandler = new Handler(Looper.getMainLooper());
		}
		// These hooks run before addActivity, so a name set through setActivityName inside one of
		// them is used for registration.
		initView();
		setView();
		setListener();
		addActivity();
	}

	private void addActivity() {
		if (!TextUtils.isEmpty(mClassName)) {
			// A duplicate MainAct name is skipped, and any other duplicate gets the current
			// millisecond count appended. For example, a second "DetailAct" created at 1234 is
			// stored as "DetailAct1234". mClassName itself changes, so onDestroy and later
			// analytics use the suffixed key.
			if (!mManager.containsName(mClassName) || !MainAct.class.getSimpleName().equalsIgnoreCase(mClassName)) {
				if (mManager.containsName(mClassName)) {
					mClassName = mClassName + System.currentTimeMillis();
				}
				mManager.putActivity(mClassName, this);
			}
		}
	}

	protected void setActivityName(String activityName) {
		mClassName = activityName;
	}

	protected void setIs_theme(boolean is_theme) {
		mIs_theme = is_theme;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mIs_activity = false;
		if (!TextUtils.isEmpty(mClassName))
			MobclickAgent.onPageEnd(mClassName);// 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(BaseActivity.this);
		WebObservable.getObservable().unregisterObserver(mOnWDChange);
		AppApplication.getInstance().appDisappear();
		// Dropping pending posts and nulling the handler means queued web dialog posts never run
		// on a paused screen. mOnWDChange ignores changes while the handler is null, and onResume
		// (or createDlg) recreates it.
		if (null != mHandler) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeDlg();
		if (mManager != null && !TextUtils.isEmpty(mClassName)) {
			mManager.removeActivity(mClassName);
		}
	}

	abstract protected void initView();

	abstract protected void setListener();

	abstract protected void setView();

	protected void startIntent(Class<?> toClass) {
		Intent intent = new Intent(BaseActivity.this, toClass);
		startActivity(intent);
	}

	protected void startIntent(Class<?> toClass, Bundle bundle) {
		Intent intent = new Intent(BaseActivity.this, toClass);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/**
	 * @Description: 显示字符,如果为空不显示
	 * @param tv
	 * @param content
	 * @param hide
	 */
	protected void setText(TextView tv, String content, boolean hide) {
		if (tv == null)
			return;

		if (TextUtils.isEmpty(content)) {
			if (hide) {
				tv.setVisibility(View.GONE);
			}
		} else {
			tv.setText(content);
		}
	}

	/**
	 * String.valueOf yields the digits, e.g. 0 becomes "0", shown like any other text.
	 */
	protected void setText(TextView tv, int content, boolean hide) {
		if (tv == null)
			return;
		String con = String.valueOf(content);
		if (TextUtils.isEmpty(con)) {
			if (hide) {
				tv.setVisibility(View.GONE);
			}
		} else {
			tv.setText(con);
		}
	}

	protected void setText(TextView tv, String content) {
		setText(tv, content, false);
	}

	protected void setText(TextView tv, int content) {
		setText(tv, content, false);
	}

	/**
	 * @Description: 关闭等待框
	 */
	public void closeDlg() {
		// Keeps the instance so createDlg can show it again.
		if (mLoadDialog != null) {
			if (mLoadDialog.isShowing()) {
				mLoadDialog.dismiss();
			}
		}
	}

	/**
	 * 开启弹转盘提示框 如果当前activity不可见不弹出提示框
	 */
	public void createDlg() {
		if (isFinishing())
			return;
		if (mLoadDialog == null) {
			mLoadDialog = new LoadingDialog(this);
			mLoadDialog.setCancelable(false);
		}
		if (!mLoadDialog.isShowing()) {
			mLoadDialog.setCancelable(false);
			if (null == mHandler) {
				mHandler = new Handler(getMainLooper());
			}
			// The show is posted to the main looper so it runs on the UI thread from any caller; a
			// post still queued at onPause is removed and never shows.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mLoadDialog.show();
				}
			});
		}
	}

	/**
	 * @Description: 打开网页弹窗
	 */
	public void createWeb(String content) {
		// The previous dialog is always dismissed and discarded first, so each call builds a fresh
		// cancelable WebAlertDialog.
		closeWeb();
		if (isFinishing())
			return;
		if (mDialog_web == null) {
			mDialog_web = new WebAlertDialog(this);
			mDialog_web.setCancelable(true);
		} else {
			if (mDialog_web.isShowing())
				return;
		}
		WebObservable.getObservable().setHtml5(null);
		mDialog_web.setLoadData(content);
		if (!mDialog_web.isShowing()) {
			mDialog_web.show();
		}
	}

	/**
	 * @Description: 关闭网页弹窗
	 */
	public void closeWeb() {
		if (mDialog_web == null)
			return;
		// While finishing, the dialog is not dismissed, but the reference is dropped either way.
		if (!isFinishing() && mDialog_web.isShowing()) {
			mDialog_web.dismiss();
		}
		mDialog_web = null;
	}

	/**
	 * @Description: 网页窗口是否正在显示
	 * @return boolean true:显示 false:不显示
	 */
	public boolean getWebDialogIsShow() {
		if (null != mDialog_web) {
			return mDialog_web.isShowing();
		}
		return false;
	}

	// 网页弹窗监听
	private AppObservable.onWDChangeListener mOnWDChange = new AppObservable.onWDChangeListener() {
		@Override
		public void onChanged(final String content) {
			// Each change is posted so createWeb runs on the UI thread, replacing any open web
			// dialog.
			if (null == mHandler)
				return;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					createWeb(content);
				}
			});
		}
	};

	/**
	 * Captured when the prompt is shown; the confirm button sends this value rather than rereading
	 * the clipboard.
	 */
	private String mSearchText = "";

	/**
	 * False by default, so the onResume prompt only appears on activities that set this.
	 */
	public boolean isShowTips = false; // 是否展示

	private void showSearchTips() {
		String searchText = CommonUtils.getClipboardText();
		if (TextUtils.isEmpty(searchText)) {
			return;
		}
		this.mSearchText = searchText;
		if (mDialog_tips == null) {
			mDialog_tips = new SearchTipsDialog(this);
			mDialog_tips.setOnButtonClickChangeListenr(listener);
		}
		mDialog_tips.showDialog();
		mDialog_tips.setText(mSearchText);
		// Turns off the flag onResume checks, so later resumes skip the prompt while it stays
		// false.
		AppApplication.set("is_tips_show", false);
	}

	private BaseDialog.OnButtonClickChangeListener listener = new BaseDialog.OnButtonClickChangeListener() {
		@Override
		public void onClickSure() {
			CommonUtils.setClipboardText("");//清空长口令
			Bundle bundle = new Bundle();
			bundle.putString("taokey", mSearchText);
			startIntent(SearchAct.class, bundle);
		}

		@Override
		public void onClickCopy() {
		}

		@Override
		public void onClickCancel() {
		}
	};
}
