/*
 * Builds the pull-to-refresh header shown above the list. The content is pulled up by a negative
 * top margin, so the part that shows equals HEADER_HEIGHT_MAX plus that margin. setVisiableHeight
 * and setMarginHeight turn a wanted height into that margin, and getVisiableHeight reads it back
 * from the content's laid-out top. setState only swaps the arrow for the progress bar when
 * refreshing starts.
 */
package com.obnetix.common.xlistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obnetix.app.R;
import com.obnetix.common.utils.CommonUtils;

/**
 * 列表顶部的下拉刷新头部
 */
public class XListViewHeader extends LinearLayout {

	/**
	 * Computed once, when the class is loaded, and shared by every height mapping below.
	 */
	private final static int HEADER_HEIGHT_MAX = CommonUtils.dip2px(86);
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;
	private RelativeLayout mContentView;
	private ProgressBar mProgressBar;
	private ImageView mImageView;
	private int mState = STATE_NORMAL;
	/**
	 * Kept for the drawable lookup in initView.
	 */
	private Context mContext;

	public XListViewHeader(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View container = inflater.inflate(
				R.layout.view_listview_header, (ViewGroup) getParent());
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		mContentView = findViewById(R.id.rl_header_content);
		mImageView = findViewById(R.id.iv_header_arrow);
		mProgressBar = findViewById(R.id.pb_header_progerssbar);

		// SDK版本>=23时替换进度条的加载动画
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.anim_refresh_loading6);
			mProgressBar.setIndeterminateDrawable(drawable);
		}

	}

	/**
	 * 设置头部状态属性
	 * 
	 * @param state
	 *            头部状态
	 */
	public void setState(int state) {
		// Setting the current state again does nothing. Unlike the footer, no arrow rotation is
		// played on any transition.
		if (state == mState)
			return;

		if (state == STATE_REFRESHING) {
			mImageView.clearAnimation();
			mImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
		}

		mState = state;
	}

	/**
	 * 设置可视高度
	 * 
	 * @param height
	 *            可视高度
	 */
	public void setVisiableHeight(int height) {
		// With a cap of 258: 0 or less gives margin -258 (fully hidden), 100 gives -158, and 300
		// gives 0, so the header never moves past its full height.
		if (height <= 0) {
			height = -HEADER_HEIGHT_MAX;
		} else if (height > HEADER_HEIGHT_MAX) {
			height = 0;
		} else {
			height = height - HEADER_HEIGHT_MAX;
		}
		LinearLayout.LayoutParams params = 
				(LinearLayout.LayoutParams) mContentView.getLayoutParams();
		params.topMargin = height;
		mContentView.setLayoutParams(params);
	}

	/**
	 * 设置可视的距离边缘的高度
	 * 
	 * @param height
	 *            可视高度
	 */
	public void setMarginHeight(int height) {
		LinearLayout.LayoutParams lp = 
				(LinearLayout.LayoutParams) mContentView.getLayoutParams();
		// Same mapping but with no upper cap, so a height above the cap gives a positive margin:
		// cap plus 40 gives a top margin of 40.
		if (height == 0 || height < 0) { // 无高度的情况
			height = -HEADER_HEIGHT_MAX;
		} else {
			height = height - HEADER_HEIGHT_MAX;
		}
		lp.topMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Reverses the margin mapping through the laid-out top: a top of -158 gives 100 when the
		// cap is 258. It reflects the last layout pass, not a margin set since then.
		return HEADER_HEIGHT_MAX + mContentView.getTop();
	}

}
