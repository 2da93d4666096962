package com.obnetix.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's dialogs. The constructor builds mDialog and then calls initDialog, initView
 * and setListener in that order, so a dialog's views exist right after it is created. The sizing
 * methods act on mDialog's window and are meant to be called from initDialog.
 */
public abstract class BaseDialog implements DialogInterface {
	protected Context mContext;
	protected Dialog mDialog;
	protected OnButtonClickChangeListener mOnButtonClick;

	/**
	 * Default dialog theme without a title and with a transparent window, so the layout draws its
	 * own background.
	 */
	public BaseDialog(Context context) {
		mContext = context;
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		init();
	}

	public BaseDialog(Context context, int themeResId) {
		mContext = context;
		mDialog = new Dialog(context, themeResId);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		init();
	}

	private void init() {
		initDialog();
		initView();
		setListener();
	}

	/**
	 * Sets the content, size, gravity and animation of the dialog.
	 */
	protected abstract void initDialog();

	@Override
	public void setContentView(int id) {
		mDialog.setContentView(id);
	}

	@Override
	public void setContentView(View view) {
		mDialog.setContentView(view);
	}

	@Override
	public void setAnimation(int id) {
		mDialog.getWindow().setWindowAnimations(id);
	}

	@Override
	public void setHeight(int height) {
		Window window = mDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.height = height;
		window.setAttributes(params);
	}

	@Override
	public void setWidth(int width) {
		Window window = mDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = width;
		window.setAttributes(params);
	}

	@Override
	public void setGravity(int gravity) {
		mDialog.getWindow().setGravity(gravity);
	}

	/**
	 * Shows at once unless already showing or the owning activity is finishing.
	 */
	@Override
	public void showDialog() {
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * Safe to call on a dialog that is not showing, or whose window is already gone.
	 */
	@Override
	public void dismissDialog() {
		if (mDialog == null || !mDialog.isShowing()) {
			return;
		}
		try {
			mDialog.dismiss();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	public void setOnButtonClickChangeListenr(OnButtonClickChangeListener listener) {
		mOnButtonClick = listener;
	}

	/**
	 * Button callbacks shared by the dialogs.
	 */
	public interface OnButtonClickChangeListener {
		void onClickSure();

		void onClickCopy();

		void onClickCancel();
	}
}
