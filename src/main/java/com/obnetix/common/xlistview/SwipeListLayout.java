package com.obnetix.common.xlistview;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * List row that a horizontal swipe opens. It holds two children: the first is the view behind
 * (for example a delete button, placed at the right edge), the last is the row content on top. Swiping
 * the content to the left reveals the view behind; releasing past half its width, or with a leftward
 * fling, leaves it open, otherwise it closes.
 */
public class SwipeListLayout extends FrameLayout {
	private final ViewDragHelper mDragHelper;
	private View mHiddenView;
	private View mItemView;
	private boolean mIsOpen = false;
	private OnScollListener mOnScollListener;

	public SwipeListLayout(Context context) {
		this(context, null);
	}

	public SwipeListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragHelper = ViewDragHelper.create(this, new DragCallback());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHiddenView = getChildAt(0);
		mItemView = getChildAt(getChildCount() - 1);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The content is laid out at 0; an open row keeps it shifted by the hidden width.
		if (mIsOpen && mItemView != null) {
			ViewCompat.offsetLeftAndRight(mItemView, -getHiddenWidth());
		}
	}

	private int getHiddenWidth() {
		return mHiddenView == null || mHiddenView == mItemView ? 0 : mHiddenView.getWidth();
	}

	/**
	 * Opens or closes at once, without animation; a recycled row is reset with setOpen(false).
	 */
	public void setOpen(boolean open) {
		mIsOpen = open;
		mDragHelper.abort();
		if (mItemView != null) {
			int target = open ? -getHiddenWidth() : 0;
			ViewCompat.offsetLeftAndRight(mItemView, target - mItemView.getLeft());
		}
		requestLayout();
	}

	public void setOnScollListener(OnScollListener listener) {
		mOnScollListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mDragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	public void computeScroll() {
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == mItemView && getHiddenWidth() > 0;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return getHiddenWidth();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			return Math.max(-getHiddenWidth(), Math.min(0, left));
		}

		@Override
		public void onViewDragStateChanged(int state) {
			if (state == ViewDragHelper.STATE_DRAGGING) {
				// The list must not take the gesture over while the row is swiped.
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (mOnScollListener != null) {
					mOnScollListener.onScoll();
				}
			} else if (state == ViewDragHelper.STATE_IDLE && mItemView != null) {
				mIsOpen = mItemView.getLeft() != 0;
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			int hiddenWidth = getHiddenWidth();
			boolean open = xvel < 0 || (xvel == 0 && releasedChild.getLeft() < -hiddenWidth / 2);
			mDragHelper.settleCapturedViewAt(open ? -hiddenWidth : 0, 0);
			ViewCompat.postInvalidateOnAnimation(SwipeListLayout.this);
		}
	}

	/**
	 * Told when the user starts swiping the row.
	 */
	public interface OnScollListener {
		void onScoll();
	}
}
