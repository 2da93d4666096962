/*
 * Stand-in for the jcodecraeer XRecyclerView library: a RecyclerView that asks its LoadingListener
 * to refresh when the list is pulled down from the top, and to load more when it is scrolled to
 * its last item. Each request stays open (no new one is made) until refreshComplete() or
 * loadMoreComplete(). No header or footer view is drawn, so the caller's adapter positions are
 * the list's positions.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /** How far, in dp, the list must be pulled down past its top to refresh. */
    private static final int PULL_DISTANCE_DP = 60;

    private LoadingListener mLoadingListener;
    private boolean mLoadingMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private float mLastY;
    private float mPulled;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    /**
     * No pull header is drawn, so the arrow image is not shown.
     */
    public void setArrowImageView(int resId) {
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
    }

    public void refreshComplete() {
        mRefreshing = false;
    }

    public void loadMoreComplete() {
        mLoadingMore = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPulled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (!canScrollVertically(-1) && (dy > 0 || mPulled > 0)) {
                    mPulled = Math.max(0, mPulled + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mPulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density
                        && mLoadingListener != null && !mRefreshing) {
                    mRefreshing = true;
                    mLoadingListener.onRefresh();
                }
                mPulled = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                mPulled = 0;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0) loadMoreIfAtEnd();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) loadMoreIfAtEnd();
    }

    private void loadMoreIfAtEnd() {
        Adapter adapter = getAdapter();
        if (mLoadingListener == null || !mLoadingMoreEnabled || mLoadingMore || mRefreshing
                || adapter == null || getChildCount() == 0) {
            return;
        }
        int last = getChildAdapterPosition(getChildAt(getChildCount() - 1));
        if (last >= adapter.getItemCount() - 1) {
            mLoadingMore = true;
            mLoadingListener.onLoadMore();
        }
    }
}
