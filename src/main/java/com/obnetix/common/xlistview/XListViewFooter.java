/*
 * Builds the load-more footer shown under the list. The constructor inflates a layout, keeps its
 * child views and prepares two 180-degree arrow rotations. setState moves between normal, ready
 * and loading: it swaps the arrow for the progress bar and sets the hint text, and it chooses
 * which rotation to play from the state it is leaving. setBottomMargin stretches the content with
 * a capped bottom margin, and show and hide set a fixed content height without touching the stored
 * state.
 */
package com.obnetix.common.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnetix.app.R;
import com.obnetix.common.utils.CommonUtils;

public class XListViewFooter extends LinearLayout {

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;
	private RelativeLayout mContentView;
	private ProgressBar mProgressBar;
	private ImageView mImageView;
	private TextView mTextView;
	/**
	 * The state being left, which setState reads to decide whether the arrow must rotate up,
	 * rotate back or only stop.
	 */
	private int mState = STATE_NORMAL;
	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;

	public XListViewFooter(Context context) {
		super(context);
		initView();
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// The view has no parent yet while its constructor runs, so the inflated root is not
		// attached and its XML layout params are not applied; hence the explicit params and
		// addView below.
		View container = inflater.inflate(
				R.layout.view_listview_footer, (ViewGroup) getParent());
		container.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		addView(container);

		mContentView = findViewById(R.id.rl_footer_content);
		mTextView = findViewById(R.id.tv_footer_hint_text);
		mImageView = findViewById(R.id.iv_footer_arrow);
		mProgressBar = findViewById(R.id.pb_footer_loading);

		// Both rotations turn about the arrow's centre over 100 ms, and fillAfter holds the final
		// angle, so the arrow stays flipped until the opposite rotation plays.
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateUpAnim.setDuration(100);
		mRotateUpAnim.setFillAfter(true);
		mRotateUpAnim.setInterpolator(new LinearInterpolator());
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateDownAnim.setDuration(100);
		mRotateDownAnim.setFillAfter(true);
		mRotateDownAnim.setInterpolator(new LinearInterpolator());
	}

	public void setState(int state) {
		// This block sets the parts common to loading versus every other state; the switch below
		// then sets content visibility and the animation for the particular transition.
		if (state == STATE_LOADING) {
			mContentView.setVisibility(View.VISIBLE);
			mImageView.clearAnimation();
			mImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mTextView.setText(R.string.app_pull_loading);
		} else {
			mImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			mTextView.setText(R.string.app_pull_to_refresh);
		}

		switch (state) {
		case STATE_NORMAL:
			mContentView.setVisibility(View.GONE);
			// READY to NORMAL rotates the arrow back down. LOADING to NORMAL only clears the
			// animation, because entering loading had already stopped and hidden the arrow.
			if (mState == STATE_READY) {
				mImageView.clearAnimation();
				mImageView.startAnimation(mRotateDownAnim);
			}
			if (mState == STATE_LOADING) {
				mImageView.clearAnimation();
			}
			break;
		case STATE_READY:
			mContentView.setVisibility(View.VISIBLE);
			// Repeated READY calls do not restart the flip.
			if (mState != STATE_READY) {
				mImageView.clearAnimation();
				mImageView.startAnimation(mRotateUpAnim);
			}
			break;
		case STATE_LOADING:
			mContentView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// Stored only after the switch, so each transition is judged against the previous state.
		mState = state;
	}

	/**
	 * 设置底部操作控件的下边距
	 * 
	 * @param height
	 *            高度
	 */
	public void setBottomMargin(int height) {
		// A negative height is ignored and the current margin is kept.
		if (height < 0)
			return;
		// The margin is clamped to this cap: if dip2px(100) yields 300, then 120 gives 120 and 450
		// gives 300.
		int footerHeightMax = CommonUtils.dip2px(100);
		LayoutParams params = (LayoutParams) mContentView.getLayoutParams();
		if (height < footerHeightMax) {
			params.bottomMargin = height;
		} else {
			params.bottomMargin = footerHeightMax;
		}

		mContentView.setLayoutParams(params);
	}

	/**
	 * 获取布局的底部外边距
	 * 
	 * @return 底部外边距
	 */
	public int getBottomMargin() {
		LayoutParams params = (LayoutParams) mContentView.getLayoutParams();
		return params.bottomMargin;
	}

	/**
	 * Gives the content a fixed height of dip2px(50) and shows the arrow without the spinner;
	 * mState and the hint text stay as they were.
	 */
	public void show() {
		ViewGroup.LayoutParams layoutParams = mContentView.getLayoutParams();
		layoutParams.height = CommonUtils.dip2px(50);
		mImageView.clearAnimation();
		mContentView.setLayoutParams(layoutParams);
		mImageView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Collapses the content to zero height. mState is not reset, so the next setState still
	 * compares against the state held before hiding.
	 */
	public void hide() {
		ViewGroup.LayoutParams layoutParams = mContentView.getLayoutParams();
		layoutParams.height = 0;
		mImageView.clearAnimation();
		mContentView.setLayoutParams(layoutParams);
		mImageView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
	}
}
