package com.obnetix.common.xlistview;

/**
 * 上拉加载和下拉刷新的事件监听
 */
public interface OnRefreshListener {
	/**
	 * 下拉刷新回调
	 */
	void onRefresh();

	/**
	 * 上拉加载回调
	 */
	void onLoadMore();
}
