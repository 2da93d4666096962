/*
 * Shows one sorted list of orders in a pull-to-refresh XListView and serves as the view side of
 * OrderPresenter. The sort value from the arguments is handed to the presenter. The presenter's
 * callbacks refill or extend mlist in place, set the list's pull mode, and switch between three
 * panels: the empty prompt, the retry panel and the loading animation. Loads start from onResume,
 * a pull, a scroll to the bottom while mIsAutoLoadMore is set, a retry click, or a REFRESH.ORDER
 * broadcast. Delayed work goes through mHandler, and onDestroy clears it.
 */
package com.obnetix.app.ui.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.OrderContract;
import com.obnetix.app.entity.OrderEntity;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.presenter.OrderPresenter;
import com.obnetix.app.ui.LoginOverAct;
import com.obnetix.app.ui.MainAct;
import com.obnetix.app.ui.WebAct;
import com.obnetix.app.ui.adapter.OrderAdapter;
import com.obnetix.common.base.BaseActivity;
import com.obnetix.common.base.BaseFragment;
import com.obnetix.common.https.entity.Header;
import com.obnetix.common.utils.CommonUtils;
import com.obnetix.common.xlistview.Mode;
import com.obnetix.common.xlistview.OnRefreshListener;
import com.obnetix.common.xlistview.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OrderFragment extends BaseFragment implements OrderContract.View, View.OnClickListener,
		OnRefreshListener, AbsListView.OnScrollListener, CompoundButton.OnCheckedChangeListener,
		OrderAdapter.OnDeleteItemListener, OrderAdapter.OnItemClickListener, OrderAdapter.OnScollListener {

	/**
	 * These are filled by ButterKnife.bind in initView.
	 */
	@BindView(R.id.iv_content_animation) SimpleDraweeView mSimpleDraweeView;
	@BindView(R.id.ll_content_promt) LinearLayout mll_promt;
	@BindView(R.id.tv_content_promt) TextView mtv_promt;
	@BindView(R.id.lv_order_content) XListView mListView;
	@BindView(R.id.ll_content_refresh) LinearLayout mll_refresh;
	@BindView(R.id.ll_content_animation) LinearLayout mll_animation;

	private View mHeader;

	/**
	 * Added at runtime to the prompt panel. Its id is switched between tv_order_login and
	 * tv_order_refresh, so onClick sends a tap on this one view either to login or to refresh.
	 */
	private TextView mText;
	private Handler mHandler;
	private DraweeController mDraweeController;

	/**
	 * Receives the response header after a refresh or an empty logged-in result. It may be null,
	 * so each use is checked.
	 */
	private MyOrdersFragment.Callback mCallback;
	/**
	 * The user id seen at the previous resume, compared on the next resume to detect that the
	 * account has changed.
	 */
	private String mUid;

	private OrderPresenter mPresenter;
	private OrderAdapter mAdapter;

	/**
	 * Final and changed only in place (clear, addAll), so the reference given to the adapter in
	 * setView never goes stale.
	 */
	private final ArrayList<OrderEntity> mlist = new ArrayList<>();

	private RefreshReceiver mRefreshReceiver;
	/**
	 * 列表滑动到底时是否自动加载.
	 */
	private boolean mIsAutoLoadMore = true;

	/**
	 * Row index from the last share-to-friends tap or item click. onRequestPermissionsResult
	 * reuses it to retry that row's share lookup.
	 */
	private int mPosition;

	/**
	 * The sort string is stored in the arguments, and setView passes it to the presenter.
	 */
	public static OrderFragment newInstance(String sort) {
		OrderFragment fragment = new OrderFragment();
		Bundle args = new Bundle();
		args.putString("sort", sort);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The presenter and the main-thread handler are created before any view exists, so later
	 * lifecycle callbacks can use both.
	 */
	public OrderFragment() {
		mPresenter = new OrderPresenter(this);
		mHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * The presenter is stopped and pending handler work is dropped before the receiver is
	 * unregistered. Unregistering a receiver that is not registered throws
	 * IllegalArgumentException, which is caught and logged.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mPresenter.onStop();
		// Delayed loads and loading-dialog calls still pending would run with no activity.
		mHandler.removeCallbacksAndMessages(null);
		if (mRefreshReceiver != null) {
			try {
				getActivity().unregisterReceiver(mRefreshReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Example: mUid "A" with current uid "B" clears the old account's rows. On the first
		// resume mUid is empty, so the check is skipped.
		if (UserEntity.isLogin() && !TextUtils.isEmpty(mUid) && !mUid.equalsIgnoreCase(UserEntity.getCurUser().uid)) {
			mlist.clear();
			mAdapter.setData(mlist);
			mAdapter.notifyDataSetChanged();
		}

		mUid = UserEntity.getCurUser().uid;

		// A logged-in user with rows already loaded gets no refetch, and the receiver is not
		// registered again here.
		if (UserEntity.isLogin() && mlist.size() > 0) {
			return;
		}
		mPresenter.start();

		if (mRefreshReceiver == null) {
			mRefreshReceiver = new RefreshReceiver();
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obnetix.app.intent.action.REFRESH.ORDER");
		try {
			// Reached only when logged out or when the list is empty.
			getActivity().registerReceiver(mRefreshReceiver, filter);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Cancels image loads under the same tag that onScrollStateChanged pauses and resumes.
		Picasso.with(getContext()).cancelTag("key_order_tag");
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_order, container, false);
		ButterKnife.bind(this, view);

		return view;
	}

	@Override
	protected void setView() {
		initText();
		// getArguments is non-null only when the fragment was built through newInstance.
		String sort = getArguments().getString("sort");

		mtv_promt.setText(R.string.str_no_order_data);

		mPresenter.setContext(getActivity());
		mPresenter.setSort(sort);

		mll_animation.setVisibility(View.VISIBLE);
		mAdapter = new OrderAdapter(getContext(), mlist, this);

		// The list starts with pulling disabled and no divider. Data arriving in onRefreshData
		// switches it to both directions and a 5dp divider.
		mListView.setMode(Mode.DISABLED);
		mListView.setDividerHeight(CommonUtils.dip2px(0));
		mListView.setAdapter(mAdapter);

		mAdapter.setOnDeleteItemListener(this);
		mAdapter.setOnItemClickListener(this);
		mAdapter.setOnScollListener(this);
	}

	/**
	 * 添加登录、刷新按钮视图
	 */
	private void initText() {

		// Padding of 8dp horizontally and 5dp vertically, converted to pixels.
		int px_8 = CommonUtils.dip2px(8);
		int px_5 = CommonUtils.dip2px(5);

		mText = new TextView(mContext);

		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		mText.setLayoutParams(lParams);

		mll_promt.addView(mText);

		ColorStateList color = AppApplication.sResource.getColorStateList(R.color.white);

		mText.setPadding(px_8, px_5, px_8, px_5);
		mText.setTextColor(color);
		mText.setText(R.string.login);
		mText.setGravity(Gravity.CENTER);
		// This id makes a tap go to the login case in onClick until onNoDataLogin changes it.
		mText.setId(R.id.tv_order_login);
		mText.setTextSize(14);
		mText.setBackgroundResource(R.drawable.selector_button_login);
		mText.setOnClickListener(this);

	}

	@Override
	protected void setListener() {
		mListView.setOnScrollListener(this);
		mListView.setXListViewListener(this);

		mll_refresh.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_order_login:
			startIntent(LoginOverAct.class);
			break;

		case R.id.tv_order_refresh:
		case R.id.ll_content_refresh:
			mPresenter.onRefresh();
			break;

		case R.id.tv_order_share:
			// The tapped view's tag is cast to Integer and used as the adapter position.
			int position = (Integer) v.getTag();
			OrderEntity entity = mAdapter.getItem(position);
			mPresenter.onGetOrderShareInfo(entity.id, entity.item_id);
			break;

		case R.id.tv_share_to_friends:
			// Stored so that, after a storage permission grant, the same row's share lookup can be
			// repeated.
			mPosition = (Integer) v.getTag();
			mPresenter.onGetShareInfo(mAdapter.getItem(mPosition).item_id);
			break;

		case R.id.tv_buy_again:
			mPresenter.onSearch(mAdapter.getItem((Integer) v.getTag()).item_id);
			break;
		}

	}

	/**
	 * Undoes onNoMoreData: pulling works from both ends again and auto-load is turned back on.
	 */
	@Override
	public void onRefresh() {
		mPresenter.onRefresh();
		mListView.setMode(Mode.BOTH);
		mIsAutoLoadMore = true;
	}

	@Override
	public void onLoadMore() {
		if (mPresenter != null) {
			// The load runs 300 ms later on the main thread; onDestroy drops it if it is still
			// pending.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mPresenter.onLoad();
				}
			}, 300L);
		}

	}

	/**
	 * Replaces the whole list rather than appending, then scrolls back to the first row.
	 */
	@Override
	public void onRefreshData(ArrayList<OrderEntity> list, Header header) {
		mlist.clear();
		mlist.addAll(list);
		mAdapter.notifyDataSetChanged();

		mListView.onRefreshComplete();
		mListView.setMode(Mode.BOTH);

		mListView.setDividerHeight(CommonUtils.dip2px(5));

		mListView.setSelection(0);

		if (mCallback != null) {
			mCallback.setUrl(header);
		}
	}

	/**
	 * Appends one more page; notifyData then ends the pull state and decides whether the retry
	 * panel shows.
	 */
	@Override
	public void onLoadData(ArrayList<OrderEntity> list) {
		mlist.addAll(list);
		mListView.setDividerHeight(CommonUtils.dip2px(5));
		notifyData();
	}

	@Override
	public void onLoadFailure() {
		notifyData();
	}

	@Override
	public void onNoDataLogin(Header header) {
		mlist.clear();
		mAdapter.notifyDataSetChanged();
		mListView.onRefreshComplete();

		mll_refresh.setVisibility(View.GONE);
		mText.setId(R.id.tv_order_refresh);
		mText.setText(R.string.app_refresh_promt);
		mText.setVisibility(View.VISIBLE);
		mtv_promt.setText(R.string.str_no_order_data);
		mll_promt.setVisibility(View.VISIBLE);

		mListView.setMode(Mode.DISABLED);
		mListView.setDividerHeight(CommonUtils.dip2px(0));

		if (mCallback != null) {
			mCallback.setUrl(header);
		}
	}

	@Override
	public void onNoDataNoLogin() {
		mlist.clear();
		mAdapter.notifyDataSetChanged();
		mText.setId(R.id.tv_order_login);
		mText.setText(R.string.login);
		mText.setVisibility(View.VISIBLE);
		mll_refresh.setVisibility(View.GONE);

		mtv_promt.setText(R.string.str_no_login);
		mll_promt.setVisibility(View.VISIBLE);
		mListView.setMode(Mode.DISABLED);
		mListView.setDividerHeight(CommonUtils.dip2px(0));
	}

	@Override
	public void onLoading() {
		if (mHandler != null && getActivity() != null) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					((BaseActivity) getActivity()).createDlg();
				}
			}, 100L);
		}
	}

	@Override
	public void onComplete() {
		if (mHandler != null && getActivity() != null) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					((BaseActivity) getActivity()).closeDlg();
				}
			}, 100L);
		}
	}

	@Override
	public void onNoMoreData() {
		mListView.setMode(Mode.PULL_FROM_START);
		mIsAutoLoadMore = false;
	}

	@Override
	public void onShareSuccessRefreshListView(String orderId, String share_type) {
		// "1" clears the share info of every order, otherwise only of the matching order
		boolean clearAll = share_type.equals("1");
		// Sharing info is cleared by setting both fields to empty strings.
		int len = mAdapter.getData().size();
		for (int i = 0; i < len; i++) {
			if (clearAll) {
				mAdapter.getItem(i).share_title = "";
				mAdapter.getItem(i).share_info = "";
			} else if (orderId.equals(mAdapter.getItem(i).id)) {
				mAdapter.getItem(i).share_title = "";
				mAdapter.getItem(i).share_info = "";
			}
		}
		mAdapter.notifyDataSetChanged();

	}

	/**
	 * 对外提供的接口可以供外部调用进行刷新
	 */
	public void refreshListView(String sort) {
		mPresenter.onRefresh();

	}

	@Override
	public void onDeleteOrderSuccess(int position) {
		try {
			mAdapter.getData().remove(position);
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean requestReadPermission() {
		// When WRITE_EXTERNAL_STORAGE is missing, this asks for it under request code 0 and
		// returns false at once. The answer arrives later in onRequestPermissionsResult.
		int writeStoragePermission = ActivityCompat.checkSelfPermission(getContext(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void startActivity(Class<?> cls, Bundle params) {
		Intent intent = new Intent(mContext, cls);
		if (params != null) {
			intent.putExtras(params);
		}

		// Always started for a result with request code 101, whatever the target class.
		startActivityForResult(intent, 101);
	}

	@Override
	public void onStartAnim() {
		if (mlist.size() > 0) {
			mll_animation.setVisibility(View.GONE);
			return;
		}

		// The controller is built once and reused on every later start.
		if (mDraweeController == null) {
			mDraweeController = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
					.setUri(Uri.parse(AppApplication.string(R.string.str_loading_uri))).build();
		}
		mSimpleDraweeView.setController(mDraweeController);
		mll_promt.setVisibility(View.GONE);
		mll_refresh.setVisibility(View.GONE);
		mll_animation.setVisibility(View.VISIBLE);
	}

	@Override
	public void onStopAnim() {
		mll_animation.setVisibility(View.GONE);
	}

	private void notifyData() {
		// Example: an empty list with the prompt gone (for instance after a failed first load)
		// disables pulling and shows the retry panel. If the prompt is visible, the retry panel
		// stays hidden.
		mListView.onRefreshComplete();
		mAdapter.notifyDataSetChanged();

		if (mlist.size() > 0 || View.GONE != mll_promt.getVisibility()) {
			mll_refresh.setVisibility(View.GONE);
		} else {
			mListView.setMode(Mode.DISABLED);
			mll_refresh.setVisibility(View.VISIBLE);
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////// AbsListView.OnScrollListener/////////
	// ////////////////////////////////////////////////////////////////////////

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Images load while the list is idle or being dragged, and pause during a fling.
		Picasso picasso = Picasso.with(getContext());
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				|| AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
			picasso.resumeTag("key_order_tag");
		} else {
			picasso.pauseTag("key_order_tag");
		}

		// Auto-loads only when scrolling stops on the last row and onNoMoreData has not turned
		// auto-load off.
		if (scrollState == SCROLL_STATE_IDLE && mIsAutoLoadMore) {
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				onLoadMore();
			}
		}
		((MainAct) getActivity()).hidButton();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	// ////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////// OnDeleteItemListener/////////
	// ////////////////////////////////////////////////////////////////////////

	@Override
	public void onDelete(int position) {
		// Passes the order id and the row position to the presenter; a bad position is logged, not
		// thrown.
		try {
			mPresenter.onDeleteItem(mAdapter.getItem(position).id, position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////// OnItemClickListener/////////
	// ////////////////////////////////////////////////////////////////////////

	@Override
	public void onClickItem(int position) {
		mPosition = position;
		// The web page opens only when the order has a detail URL.
		String url = mAdapter.getItem(position).order_detail_url;
		if (!TextUtils.isEmpty(url)) {
			Bundle params = new Bundle();
			params.putString("url", url);
			startIntent(WebAct.class, params);
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////// RefreshReceiver/////////
	// ////////////////////////////////////////////////////////////////////////

	private class RefreshReceiver extends BroadcastReceiver {
		/**
		 * A REFRESH.ORDER broadcast goes down the same path as a pull-to-refresh.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mPresenter != null) {
				onRefresh();
			}
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////// OnScollListener/////////
	// ////////////////////////////////////////////////////////////////////////

	@Override
	public void onScoll(int dest) {

	}

	// ////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////// RequestPermissionsResult/////////
	// ////////////////////////////////////////////////////////////////////////

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String permissions[], @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 0 matches requestReadPermission. On a grant, the share lookup repeats for the row
		// in mPosition.
		switch (requestCode) {
		case 0:
			if (CommonUtils.checkGrantResults(grantResults)) {
				mPresenter.onGetShareInfo(mAdapter.getItem(mPosition).item_id);
			}
			break;
		}
	}

	/**
	 * Optional; while it is unset, headers from refreshes and empty results are simply dropped.
	 */
	public void setCallback(MyOrdersFragment.Callback callback) {
		mCallback = callback;
	}

}
