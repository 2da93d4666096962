/*
 * A product-search results screen that acts as the view for SearchListContract: a
 * SearchListPresenter, created with this fragment, reports progress and results back through the
 * callbacks below, and each callback toggles which of the list, header, prompt, loading animation
 * and refresh area is visible. mList and mAdapter hold the current results and are replaced
 * wholesale on each result callback. mTaokey remembers the last key sent to the presenter so that
 * repeated searches are dropped. mopen_type is chosen in onNoRebate and read later by onClick. The
 * header views are only assigned in setView, so result callbacks that touch them depend on setView
 * having run first.
 */
package com.obnetix.app.ui.view;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.SearchListContract;
import com.obnetix.app.entity.GoodsEntity;
import com.obnetix.app.presenter.SearchListPresenter;
import com.obnetix.app.ui.SearchAct;
import com.obnetix.app.ui.WebAct;
import com.obnetix.app.ui.adapter.SearchAdapter;
import com.obnetix.common.base.BaseActivity;
import com.obnetix.common.base.BaseFragment;
import com.obnetix.common.https.entity.Status;
import com.obnetix.common.notification.Notification;
import com.obnetix.common.utils.CommonUtils;
import com.obnetix.common.xlistview.Mode;
import com.obnetix.common.xlistview.XListView;

import java.util.ArrayList;

public class SearchListFragment2 extends BaseFragment implements SearchListContract.View,
		AdapterView.OnItemClickListener,View.OnClickListener {

	@BindView(R.id.ll_content_animation)
	LinearLayout mll_animation;
	@BindView(R.id.iv_content_animation)
	SimpleDraweeView mSimpleDraweeView;
	@BindView(R.id.lv_search_list)
	XListView mlv_list;
	@BindView(R.id.ll_content_promt)
	LinearLayout mll_promt;
	@BindView(R.id.tv_content_promt)
	TextView mtv_promt;
	@BindView(R.id.ll_content_refresh)
	LinearLayout mll_refresh;
	@BindView(R.id.iv_content_message)
	ImageView miv_message;
	private DraweeController mDraweeController;
	private SearchAdapter mAdapter;
	private ArrayList<GoodsEntity> mList = new ArrayList<>();
	/**
	 * Built at field initialisation, before any views are bound, which is why the view callbacks
	 * check for unbound views and isAdded before touching the UI.
	 */
	private SearchListContract.Presenter mPresenter = new SearchListPresenter(this);
	/**
	 * mTaokey is the last key passed to the presenter; onSearch compares new keys against it
	 * without regard to case.
	 */
	private String mSort = "profit", mTaokey = "";
	private String mItem_type;
	/**
	 * Bound to the main looper so the delayed dialog show and close runnables always run on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private LinearLayout mll_header;
	private TextView mNoRebate_name;
	private TextView mNoRebate_content;
	private LinearLayout mll_title_container;
	private TextView mtv_recommend_title;
	private TextView mtv_to_taobao;
	/**
	 * Only assigned in the no-results branch of onNoRebate and otherwise keeps its previous value,
	 * which onClick reads to pick the app to launch.
	 */
	private String mopen_type;

	public static BaseFragment newInstance(String sort, String taokey, String item_type) {
		BaseFragment fragment = new SearchListFragment2();
		Bundle args = new Bundle();
		args.putString("sort", sort);
		args.putString("taokey", taokey);
		args.putString("item_type", item_type);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * A key set here before setView runs takes priority over the "taokey" argument.
	 */
	public void setTaokey(String taokey) {
		mTaokey = taokey;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is already in place when the base class's onCreate
		// runs.
		setIsContainer(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_search_list, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	protected void setView() {
		mtv_promt.setText(R.string.str_please_input_search_goods);
		// The header is inflated without a parent and added once; onNoRebate shows it and
		// onShowList hides it, rather than adding or removing it.
		View header = View.inflate(mContext, R.layout.view_recommended_goods_header, null);
		mll_header = header.findViewById(R.id.ll_recommended_goods_header);
		mNoRebate_name = header.findViewById(R.id.tv_recommended_goods_name);
		mNoRebate_content = header.findViewById(R.id.tv_recommended_goods_content);
		mll_title_container = header.findViewById(R.id.ll_recommended_goods_container);
		mtv_recommend_title = header.findViewById(R.id.tv_recommended_goods_title);
		mtv_to_taobao = header.findViewById(R.id.tv_to_taobao);
		mlv_list.addHeaderView(header);
		mlv_list.setHeaderDividersEnabled(false);
		mAdapter = new SearchAdapter(getContext(), mList);
		mlv_list.setAdapter(mAdapter);
		mlv_list.setMode(Mode.DISABLED);
		mPresenter.setContext(getActivity());
		mSort = getArguments().getString("sort");
		mItem_type = getArguments().getString("item_type");
		// For example, after setTaokey("shoes") the argument passed to newInstance is ignored.
		if (TextUtils.isEmpty(mTaokey)) {
			mTaokey = getArguments().getString("taokey");
		}
	}

	@Override
	protected void setListener() {
		mlv_list.setOnItemClickListener(this);
		mlv_list.setOnScrollListener(mOnScrollListener);
		mll_refresh.setOnClickListener(this);
		mtv_to_taobao.setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mPresenter.onPause();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The item is read through the list's own adapter, not from mList, because positions
			// include the header row; any failure here is caught and only logged.
			GoodsEntity entity = (GoodsEntity) parent.getAdapter().getItem(position);
			// Entries with a title_mini open in WebAct with their url; all others are handed to
			// the presenter by item_id.
			if (!TextUtils.isEmpty(entity.title_mini)) {
				Bundle bundle = new Bundle();
				bundle.putString("url", entity.url);
				bundle.putString("title", entity.title_mini);
				startIntent(WebAct.class, bundle);
			} else {
				mPresenter.onSearchTao(entity.item_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStartAnim() {
		if (mlv_list == null || !isAdded()) {
			return;
		}
		mlv_list.setVisibility(View.GONE);
		mll_animation.setVisibility(View.VISIBLE);
		mll_promt.setVisibility(View.GONE);
		mll_refresh.setVisibility(View.GONE);
		// Built once and reused on later calls, so the loading image URI is parsed only the first
		// time.
		if (mDraweeController == null) {
			mDraweeController = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).
					setUri(Uri.parse(AppApplication.string(R.string.str_loading_uri))).build();
		}
		mSimpleDraweeView.setController(mDraweeController);

	}

	@Override
	public void onStopAnim() {
		if (mll_animation == null) {
			return;
		}
		mll_animation.setVisibility(View.GONE);
	}

	@Override
	public void onLoading() {
		// Both onLoading and onComplete use the same 100 ms delay, so a show followed by a close
		// still runs in that order; the host is assumed to be a BaseActivity.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				FragmentActivity activity = getActivity();
				if (activity != null) {
					((BaseActivity) activity).createDlg();
				}
			}
		}, 100);
	}

	@Override
	public void onComplete() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				FragmentActivity activity = getActivity();
				if (activity != null) {
					((BaseActivity) activity).closeDlg();
				}
			}
		}, 100);
	}

	@Override
	public void onNoRebate(Status status, ArrayList<GoodsEntity> list) {
		// Clears the old results first so a failed lookup never leaves stale goods under the new
		// header.
		if (mList == null || mAdapter == null || !isAdded()) {
			return;
		}
		mList.clear();
		mAdapter.clear();

		mlv_list.setVisibility(View.VISIBLE);
		// The header always shows the item title and error description; the title container and
		// the jump button are then set according to whether recommendations came back.
		mll_header.setVisibility(View.VISIBLE);
		mll_title_container.setVisibility(View.GONE);
		mtv_to_taobao.setVisibility(View.VISIBLE);
		setText(mNoRebate_name, status.item_title);
		setText(mNoRebate_content, status.errorDesc);
		// With recommendations, the recommend title is shown, the jump button is hidden and the
		// list is filled and scrolled to the top.
		if (list.size() > 0 && mlv_list != null) {
			mll_title_container.setVisibility(View.VISIBLE);
			mtv_to_taobao.setVisibility(View.GONE);
			setText(mtv_recommend_title, status.recommend_title);
			mList.addAll(list);
			mAdapter.setData(list);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
				mlv_list.setSelection(0);
			}
		} else {
			// recommend_jc_goapp wins when present; otherwise show_guide_img is checked by
			// substring in a fixed order, so a value containing several keywords takes the first
			// match.
			if (!TextUtils.isEmpty(status.recommend_jc_goapp)) {

				mopen_type = status.recommend_jc_goapp;
			} else if (status.show_guide_img.contains("taobao")) {
				mopen_type = "taobao";
			} else if (status.show_guide_img.contains("tmall")) {
				mopen_type = "tmall";
			} else if (status.show_guide_img.contains("jingdong")) {
				mopen_type = "jingdong";
			}
			// That open type gets a fixed button label; every other type shows recommend_jc_title,
			// or hides the button when that title is empty.
			if ("jingdong".equalsIgnoreCase(mopen_type)) {
				setText(mtv_to_taobao, AppApplication.sResource.getString(R.string.str_to_jd));
				mtv_to_taobao.setVisibility(View.VISIBLE);
			} else {
				if (TextUtils.isEmpty(status.recommend_jc_title)) {
					mtv_to_taobao.setVisibility(View.GONE);
				} else {
					setText(mtv_to_taobao, status.recommend_jc_title);
					mtv_to_taobao.setVisibility(View.VISIBLE);
				}
			}
			mll_title_container.setVisibility(View.GONE);
		}
	}

	@Override
	public void onError() {

		// Empties the adapter's own data as well as mList, then shows the prompt with the
		// no-rebate message and image.
		if (mList == null || mAdapter == null || !isAdded()) {
			return;
		}
		mList.clear();
		if (mAdapter != null) {
			mAdapter.getData().clear();
			mAdapter.notifyDataSetChanged();
		}
		if (mll_promt != null) {
			mtv_promt.setText(R.string.str_sorry_no_rebate_goods);
			miv_message.setImageResource(R.drawable.ic_no_rebate_goods);
			mll_promt.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onShowList(ArrayList<GoodsEntity> list) {
		// Plain search results show no header at all: the header, title container and jump button
		// are all hidden whatever the list holds.
		if (mlv_list == null || mList == null || mAdapter == null || !isAdded()) {
			return;
		}
		mList.clear();
		mlv_list.onRefreshComplete();
		if (list.size() > 0) {
			if (mlv_list != null) {
				mlv_list.setVisibility(View.VISIBLE);
				mList.addAll(list);
				mAdapter.setData(list);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
					mlv_list.setSelection(0);
				}
			}
		} else {
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
		}
		mlv_list.setVisibility(View.VISIBLE);
		mll_header.setVisibility(View.GONE);
		mll_title_container.setVisibility(View.GONE);
		mtv_to_taobao.setVisibility(View.GONE);
	}

	@Override
	public void startActivity(Class<?> cls, Bundle bundle) {
		startIntent(cls, bundle);
	}

	@Override
	public void onSearch(String taokey) {
		// A key stored under "search_taoKey" overrides the key passed in.
		String key = AppApplication.get("search_taoKey", "");
		if (!TextUtils.isEmpty(key)) {
			taokey = key;
		}
		if (TextUtils.isEmpty(taokey) || mPresenter == null) {
			return;
		}
		// Example: with mTaokey "Shoes", a call with "shoes" returns here and no request is made.
		if (taokey.equalsIgnoreCase(mTaokey)) {
			return;
		}
		mTaokey = taokey;
		mPresenter.onSearch(taokey, mSort, mItem_type);
	}

	@Override
	public void onShowData() {
		if (mll_promt != null) {
			mll_promt.setVisibility(View.GONE);
		}

	}

	@Override
	public void onNoData() {
		mll_refresh.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the list when mList has entries and the prompt otherwise, making the two mutually
	 * exclusive.
	 */
	public void checkData() {

		if (mList != null && mList.size() > 0) {
			// 显示
			mAdapter.notifyDataSetChanged();
			mlv_list.setVisibility(View.VISIBLE);
			mll_promt.setVisibility(View.GONE);
		} else {
			mll_promt.setVisibility(View.VISIBLE);
			mlv_list.setVisibility(View.GONE);
		}
	}

	@Override
	public void setLastTaokey(String taokey) {
		// Forwards the key to the hosting activity, which is assumed to be a SearchAct.
		FragmentActivity activity = getActivity();
		if (activity != null) {
			((SearchAct) activity).setLastSearchTaoKey(taokey);
		}

	}

	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Every scroll-state change, including the return to idle, asks the host SearchAct to
			// hide its button.
			SearchAct activity = (SearchAct) getActivity();
			activity.hidButton();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_content_refresh:
			// Hides the refresh area and restarts loading with the current sort and key.
			mll_refresh.setVisibility(View.GONE);
			mPresenter.start(mSort, mTaokey);
			break;
		case R.id.tv_to_taobao:
			// Each open type calls CommonUtils.launchApp with its own package name and shows the
			// matching toast when that call returns true.
			if ("taobao".equalsIgnoreCase(mopen_type) && CommonUtils.launchApp("com.taobao.taobao")) {
				Notification.showToastMsg(R.string.taobao_uninstalled);
			} else if ("tmall".equalsIgnoreCase(mopen_type) && CommonUtils.launchApp("com.taobao.taobao")) {
				Notification.showToastMsg(R.string.tmall_uninstalled);
			} else if ("jingdong".equalsIgnoreCase(mopen_type) && CommonUtils
					.launchApp("com.jingdong.app.mall")) {

				Notification.showToastMsg(R.string.jd_uninstalled);
			}
			break;
		}
	}

}
