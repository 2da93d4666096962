/*
 * Plays a short intro: an image slides in from the left, then the text with its tick appears and
 * the dialog closes itself. initDialog binds the views and styles them, then creates the slide
 * animation and attaches this class as its listener. setListener depends on startAnim having set
 * mAnim first. When the animation ends, onAnimationEnd reveals the text, waits 500 ms on the main
 * thread, dismisses the dialog and notifies the OnAnimChangeListener given to setAnimListener.
 */
package com.obnetix.app.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.common.dialog.BaseDialog;
import com.obnetix.common.utils.CommonUtils;

public class RebateModeDialog extends BaseDialog implements AnimationListener {
	private TextView mtv_rebate_mode;
	private ImageView miv_reabte_mode;
	private ProgressBar mProgressBar;

	private Animation mAnim;

	/**
	 * Bound to the main looper so the delayed dismiss and the callback run on the UI thread.
	 */
	private final Handler mhandler = new Handler(Looper.getMainLooper());

	private OnAnimChangeListener mListener;

	public RebateModeDialog(Context context) {
		super(context);
	}

	@Override
	protected void initDialog() {
		setWidth((int) (AppApplication.getDisplayWidth() * 0.9));
		setContentView(R.layout.view_dialog_rebate_mode);
		setGravity(Gravity.CENTER);
		// Neither the back key nor an outside touch can close it; only the timed dismiss after the
		// animation does.
		mDialog.setCancelable(false);

		mtv_rebate_mode = mDialog
				.findViewById(R.id.tv_rebate_mode);
		miv_reabte_mode = mDialog
				.findViewById(R.id.iv_rebate_mode);
		mProgressBar = mDialog
				.findViewById(R.id.pb_progress_rebate_mode);

		initView();
		startAnim();
		setListener();
	}

	@Override
	public void initView() {
		Drawable drawable = ContextCompat.getDrawable(AppApplication.sContext,
				R.drawable.ic_tick);
		// The tick is drawn at 30% of its minimum size, so a 60×60 drawable becomes 18×18, placed
		// left of the text with 5 dp padding.
		drawable.setBounds(
				0,
				0,
				(int) (drawable.getMinimumWidth() * 0.3),
				(int) (drawable.getMinimumHeight() * 0.3));
		int padding = CommonUtils.dip2px(5.0F);
		mtv_rebate_mode.setCompoundDrawablePadding(padding);
		mtv_rebate_mode.setCompoundDrawables(drawable, null, null, null);

		// The custom loading drawable is applied only on API 23 and above; older versions keep the
		// layout's default.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			mProgressBar.setIndeterminateDrawable(ContextCompat.getDrawable(mContext,
					R.drawable.anim_search_rebate_loading6));
		}
	}

	@Override
	public void setListener() {
		mAnim.setAnimationListener(this);
	}

	private void startAnim() {
		// Moves horizontally from one own width to the left into its place, over 1000 ms with
		// acceleration.
		mAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		mAnim.setDuration(1000);
		mAnim.setFillAfter(false);
		mAnim.setInterpolator(new AccelerateInterpolator());
		miv_reabte_mode.setAnimation(mAnim);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		mtv_rebate_mode.setVisibility(View.VISIBLE);
		// The dialog is dismissed before the listener is told, about 1.5 s after the slide began.
		mhandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				dismissDialog();
				if (mListener != null) {
					mListener.onAnimEnd();
				}
			}
		}, 500);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	public void setAnimListener(OnAnimChangeListener listener) {
		mListener = listener;
	}

	public interface OnAnimChangeListener {
		public void onAnimEnd();
	}

}
