/*
 * Drives pull-to-refresh and pull-to-load from the list's own touch stream. onTouchEvent turns
 * each vertical move into a pulled distance (finger distance / 1.8) and grows the header's height
 * while the first row is visible, or the footer's bottom margin while the last row is visible.
 * When the finger lifts, a pull past the threshold calls startRefresh or startLoadMore, which
 * notify the listener. Then the header or footer is animated back by mScroller, which
 * computeScroll applies each frame. The caller ends the operation with onRefreshComplete, which
 * clears the running flags and animates both views back.
 */
package com.obnetix.common.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Scroller;

import com.obnetix.common.utils.CommonUtils;

/**
 * ListView with pull-down refresh through an XListViewHeader and pull-up load through an
 * XListViewFooter. The header is the first list header, added in the constructor, so a caller's own
 * header views come after it. setMode decides which pulls are active; the default is DISABLED.
 */
public class XListView extends ListView {
	/**
	 * Values of mScrollBack, which tell computeScroll whether the running Scroller drives the
	 * header height or the footer margin.
	 */
	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	/**
	 * Duration in milliseconds passed to Scroller.startScroll for every scroll-back.
	 */
	private static final int SCROLL_DURATION = 400;
	/** Finger distance divided by this gives the pulled distance. */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * Header height above which a release starts a refresh; while refreshing, the header is
	 * scrolled back to this height rather than to zero.
	 */
	private final int mRefreshHeight = CommonUtils.dip2px(60);
	/**
	 * Footer bottom margin above which a release starts a load.
	 */
	private final int mLoadMoreDelta = CommonUtils.dip2px(50);

	private XListViewHeader mHeaderView;
	private XListViewFooter mFooterView;
	/**
	 * One Scroller serves both views; a new scroll-back replaces the target that mScrollBack
	 * names.
	 */
	private Scroller mScroller;
	private int mScrollBack;
	/**
	 * -1 means no gesture position is known; it is reset when the finger lifts and seeded from the
	 * next event, so the first delta of a gesture is zero.
	 */
	private float mLastY = -1;
	/**
	 * Total rows as reported to the internal scroll listener, header and footer included; the last
	 * row is visible when getLastVisiblePosition equals this minus one.
	 */
	private int mTotalItemCount;

	private OnRefreshListener mListener;
	private OnScrollListener mClientScrollListener;

	private boolean mEnablePullRefresh = false;
	private boolean mEnablePullLoad = false;
	/**
	 * A refresh and a load never run together: each pull and each start below checks the other
	 * flag.
	 */
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// The list's own scroll listener; the caller's listener is called from it.
		super.setOnScrollListener(mScrollListener);

		mHeaderView = new XListViewHeader(context);
		mHeaderView.setVisiableHeight(0);
		// Not selectable, so the header row cannot be clicked as a list item.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new XListViewFooter(context);
		mFooterView.setState(XListViewFooter.STATE_NORMAL);
		// The footer stays hidden until setMode enables pull-up loading.
		mFooterView.hide();
		addFooterView(mFooterView, null, false);
	}

	public void setMode(Mode mode) {
		// Tests the mode's int value against each pull's bit, so a mode whose value holds both
		// bits enables both.
		mEnablePullRefresh = (mode.getIntValue() & Mode.PULL_FROM_START.getIntValue()) != 0;
		mEnablePullLoad = (mode.getIntValue() & Mode.PULL_FROM_END.getIntValue()) != 0;
		if (mEnablePullLoad) {
			mFooterView.show();
			// A load still running when the mode is set keeps the footer in its loading state.
			mFooterView.setState(mPullLoading ? XListViewFooter.STATE_LOADING : XListViewFooter.STATE_NORMAL);
		} else {
			mFooterView.hide();
		}
	}

	public void setXListViewListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * Ends a running refresh and a running load: header and footer go back to normal and hide.
	 */
	public void onRefreshComplete() {
		// Only a running refresh animates the header back, now to zero because the flag is cleared
		// first; the header state is reset in every case.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
		mHeaderView.setState(XListViewHeader.STATE_NORMAL);
		if (mPullLoading) {
			mPullLoading = false;
			resetFooterHeight();
		}
		mFooterView.setState(XListViewFooter.STATE_NORMAL);
	}

	/**
	 * Keeps the caller's listener; the list needs the scroll events itself as well.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		mClientScrollListener = listener;
	}

	private void updateHeaderHeight(float delta) {
		// New height is the current visible height plus the pulled distance, which is negative
		// when the finger moves up.
		mHeaderView.setMarginHeight((int) delta + mHeaderView.getVisiableHeight());
		// While refreshing, the header keeps its refreshing state however far it is pulled.
		if (!mPullRefreshing) {
			if (mHeaderView.getVisiableHeight() > mRefreshHeight) {
				mHeaderView.setState(XListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		// Keeps the list at its first row while the header grows.
		setSelection(0);
	}

	/**
	 * Scrolls the header back: to nothing, or to the refresh height while refreshing.
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		if (height <= 0) {
			return;
		}
		// A refreshing header at or below the refresh height is left as it is; only an over-pull
		// shrinks back.
		if (mPullRefreshing && height <= mRefreshHeight) {
			return;
		}
		int finalHeight = mPullRefreshing ? mRefreshHeight : 0;
		mScrollBack = SCROLL_BACK_HEADER;
		// Example: refreshing with the header at 150 px and mRefreshHeight at 90 px scrolls from
		// 150 by -60 to 90.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// delta is positive for an upward finger, since onTouchEvent negates the move.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (!mPullLoading) {
			if (height > mLoadMoreDelta) {
				mFooterView.setState(XListViewFooter.STATE_READY);
			} else {
				mFooterView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		// Only a positive margin is animated back to zero.
		if (bottomMargin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startRefresh() {
		// The flag is set before the listener runs, so a listener that calls onRefreshComplete at
		// once clears it again.
		mPullRefreshing = true;
		mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen Y; a positive delta means the finger moved down.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pulling applies only at the first row, and only while the header already shows or
			// the finger moves down, so pushing up shrinks a shown header before the list scrolls.
			// Example: a 90 px downward move grows the header by 50 px.
			if (mEnablePullRefresh && !mPullLoading && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && !mPullRefreshing && getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// Example: a 36 px upward move (deltaY -36) grows the footer margin by 20 px.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// Finger lifted or gesture cancelled.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh starts only when the header was pulled past the threshold and nothing
				// is running; resetHeaderHeight then shrinks it to the refresh height.
				if (mEnablePullRefresh && !mPullRefreshing && !mPullLoading
						&& mHeaderView.getVisiableHeight() > mRefreshHeight) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			// Same handling at the end of the list, for the footer and a load.
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				if (mEnablePullLoad && !mPullLoading && !mPullRefreshing
						&& mFooterView.getBottomMargin() > mLoadMoreDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// Every event still reaches ListView, so normal scrolling and clicks go on during pulls.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				// Each frame sets the header height or footer margin to the Scroller's current Y,
				// and postInvalidate asks for the next frame until the scroll ends.
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	private final OnScrollListener mScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (mClientScrollListener != null) {
				mClientScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Kept for the end-of-list checks in onTouchEvent; the caller's listener still gets
			// every event.
			mTotalItemCount = totalItemCount;
			if (mClientScrollListener != null) {
				mClientScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	};
}
