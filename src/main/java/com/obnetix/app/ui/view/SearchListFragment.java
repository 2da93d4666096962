/*
 * Shows the goods found for a search key and the states around a search: a loading animation, a
 * prompt, a refresh button, a no-rebate header with optional recommendations, and a button that
 * opens a shopping app. SearchListPresenter runs the search and calls back through the
 * SearchListContract.View methods, which switch these views and refill mList and SearchAdapter.
 * mTaokey holds the last key searched: onSearch compares against it to skip repeats, and the
 * refresh button reruns the presenter with it. The fragment expects to be built by newInstance and
 * hosted in a SearchAct, because setView reads its arguments and several callbacks cast the host.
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

/**
 * 搜索列表界面
 */
public class SearchListFragment extends BaseFragment implements SearchListContract.View,
    AdapterView.OnItemClickListener, View.OnClickListener {
  @BindView(R.id.lv_search_list)
  XListView mlv_list;
  @BindView(R.id.iv_content_animation)
  SimpleDraweeView mSimpleDraweeView;
  @BindView(R.id.ll_content_animation)
  LinearLayout mll_animation;
  @BindView(R.id.ll_content_promt)
  LinearLayout mll_promt;
  @BindView(R.id.tv_content_promt)
  TextView mtv_promt;
  @BindView(R.id.iv_content_message)
  ImageView miv_message;
  @BindView(R.id.ll_content_refresh)
  LinearLayout mll_refresh;
  /**
   * Mirrors the rows handed to mAdapter, and every result callback clears it before adding new
   * goods.
   */
  private ArrayList<GoodsEntity> mList = new ArrayList<>();
  private SearchAdapter mAdapter;
  private LinearLayout mll_header, mll_title_container;
  private TextView mNoRebate_name, mNoRebate_content, mtv_recommend_title, mtv_to_taobao;

  private DraweeController mDraweeController;
  private SearchListContract.Presenter mPresenter = new SearchListPresenter(this);
  /**
   * setView reads mSort and mItem_type from the arguments. mTaokey starts empty and is set by
   * setTaokey, by onSearch, or by the delayed argument read in setView.
   */
  private String mSort = "sale", mTaokey = "", mItem_type;
  /**
   * Bound to the main looper, so the dialog runnables posted by onLoading and onComplete run on
   * the UI thread.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper());
  /**
   * Chosen in onNoRebate and read by the tv_to_taobao click. It starts at "taobao" and keeps its
   * last value when onNoRebate matches nothing.
   */
  private String mopen_type = "taobao";

  /**
   * Stores the three values under the same keys that setView reads back with getArguments.
   */
  public static BaseFragment newInstance(String sort, String taokey, String item_type) {
    SearchListFragment fragment = new SearchListFragment();
    Bundle bundle = new Bundle();
    bundle.putString("sort", sort);
    bundle.putString("taokey", taokey);
    bundle.putString("item_type", item_type);
    fragment.setArguments(bundle);
    return fragment;
  }

  public void setTaokey(String taokey) {
    mTaokey = taokey;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // Set before super.onCreate so the flag is already in place when BaseFragment's onCreate runs.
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
    // The header's views are kept in fields because onNoRebate and onShowList show or hide them
    // again on each result.
    View headerView = View.inflate(mContext, R.layout.view_recommended_goods_header, null);
    mll_header = headerView.findViewById(R.id.ll_recommended_goods_header);
    mNoRebate_name = headerView.findViewById(R.id.tv_recommended_goods_name);
    mNoRebate_content = headerView.findViewById(R.id.tv_recommended_goods_content);
    mll_title_container =
        headerView.findViewById(R.id.ll_recommended_goods_container);
    mtv_recommend_title =
        headerView.findViewById(R.id.tv_recommended_goods_title);
    mtv_to_taobao = headerView.findViewById(R.id.tv_to_taobao);
    mlv_list.addHeaderView(headerView, null, true);
    mlv_list.setHeaderDividersEnabled(false);
    mAdapter = new SearchAdapter(getContext(), mList);
    mlv_list.setAdapter(mAdapter);
    mlv_list.setMode(Mode.DISABLED);
    mPresenter.setContext(getActivity());
    mSort = getArguments().getString("sort");
    mItem_type =  getArguments().getString("item_type");
    // The argument key is read only when setTaokey has not supplied one, and only 500 ms later on
    // the header's queue. The runnable assigns unconditionally, so a key set during that delay is
    // replaced by the argument key.
    if(TextUtils.isEmpty(mTaokey)){
      headerView.postDelayed(new Runnable() {
        @Override public void run() {
          mTaokey =  getArguments().getString("taokey");
        }
      }, 500);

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
  /**
   * Every change of scroll state, not only the start of a scroll, asks the host to hide its
   * button. The cast requires the host to be a SearchAct.
   */
  private AbsListView.OnScrollListener mOnScrollListener =new AbsListView.OnScrollListener() {
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
     ((SearchAct)getActivity()).hidButton();
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
        int totalItemCount) {

    }
  };

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    try {
      // An item with a mini title opens its url in WebAct; any other item is looked up by the
      // presenter using its item_id. Exceptions from the cast or the field reads are caught and
      // printed, so a bad row simply does nothing.
      GoodsEntity entity = (GoodsEntity) parent.getAdapter().getItem(position);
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
    // Returns while the views are unbound or the fragment is detached, since the presenter can
    // call back after the view is gone.
    if (mlv_list == null || !isAdded()) {
      return;
    }
    mlv_list.setVisibility(View.GONE);
    mll_animation.setVisibility(View.VISIBLE);
    mll_promt.setVisibility(View.GONE);
    mll_refresh.setVisibility(View.GONE);
    // The autoplaying controller is built once from the loading uri and reused on every later
    // call.
    if (mDraweeController == null) {
      mDraweeController = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(
          Uri.parse(AppApplication.string(R.string.str_loading_uri))).build();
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
    // The dialog opens 100 ms later. getActivity is checked when the runnable runs because the
    // fragment may have been detached by then.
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
    // Uses the same 100 ms delay as onLoading, so a close posted after an open also runs after it
    // on the main queue.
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
  public void onNoRebate(Status result, ArrayList<GoodsEntity> list) {
    if (mList == null || mAdapter == null || !isAdded()) {
      return;
    }
    // Both the list and the adapter are emptied, and the header shows the item title and the error
    // description before a branch is chosen.
    mList.clear();
    mAdapter.clear();
    mlv_list.setVisibility(View.VISIBLE);
    mll_header.setVisibility(View.VISIBLE);
    mll_title_container.setVisibility(View.GONE);
    mtv_to_taobao.setVisibility(View.VISIBLE);
    setText(mNoRebate_name, result.item_title);
    setText(mNoRebate_content, result.errorDesc);

    //如果有推荐商品数据，现实推荐商品
    if (list.size() > 0  && mlv_list != null) {
      // With recommendations, the title container replaces the shop button, and the list shows the
      // recommended goods scrolled to the top.
      mll_title_container.setVisibility(View.VISIBLE);
      mtv_to_taobao.setVisibility(View.GONE);
      setText(mtv_recommend_title, result.recommend_title);
      mList.addAll(list);
      mAdapter.setData(list);
      if (mAdapter != null) {
        mAdapter.notifyDataSetChanged();
        mlv_list.setSelection(0);
      }
    } else {
      // Without recommendations, recommend_jc_goapp wins when it is set. Otherwise show_guide_img
      // is checked for taobao, tmall and jingdong in that order. For example, an empty goapp and
      // "guide_tmall" give "tmall", and a name containing both taobao and tmall gives "taobao".
      if (!TextUtils.isEmpty(result.recommend_jc_goapp)) {
        mopen_type = result.recommend_jc_goapp;
      } else if (result.show_guide_img.contains("taobao")) {
        mopen_type = "taobao";
      } else if (result.show_guide_img.contains("tmall")) {
        mopen_type = "tmall";
      } else if (result.show_guide_img.contains("jingdong")) {
        mopen_type = "jingdong";
      }
      // "jingdong" always gets the fixed JD label. Any other type shows the button only when
      // recommend_jc_title is set, so "tmall" with an empty title hides it.
      if ("jingdong".equalsIgnoreCase(mopen_type)) {
        setText(mtv_to_taobao, AppApplication.sResource.getString(R.string.str_to_jd));
        mtv_to_taobao.setVisibility(View.VISIBLE);
      } else if (!TextUtils.isEmpty(result.recommend_jc_title)) {
        setText(mtv_to_taobao, result.recommend_jc_title);
        mtv_to_taobao.setVisibility(View.VISIBLE);
      } else {
        mtv_to_taobao.setVisibility(View.GONE);
      }
      mll_title_container.setVisibility(View.GONE);
    }
  }

  @Override
  public void onError() {
    if (mList == null || mAdapter == null || !isAdded()) {
      return;
    }
    mList.clear();
    if (mAdapter != null) {
      // Like an empty onShowList, this also empties the adapter's own data, so no earlier results
      // stay visible.
      mAdapter.getData().clear();
      mAdapter.notifyDataSetChanged();
    }
    if (mll_promt != null) {
      // Swaps the prompt's text and icon to the no-rebate message; onShowData hides the prompt
      // again.
      mtv_promt.setText(R.string.str_sorry_no_rebate_goods);
      miv_message.setImageResource(R.drawable.ic_no_rebate_goods);
      mll_promt.setVisibility(View.VISIBLE);
    }
  }
  @Override
  public void onShowList(ArrayList<GoodsEntity> list) {
    if (mlv_list == null || mList == null || mAdapter == null || !isAdded()) {
      return;
    }
    // mList is always cleared, and the adapter is refilled with a non-empty list. An empty
    // result empties the adapter's earlier data too.
    mList.clear();
    // The pull-to-refresh state is ended for both empty and non-empty results.
    mlv_list.onRefreshComplete();
    if (list.size() > 0 && mlv_list != null) {
      mlv_list.setVisibility(View.VISIBLE);
      mList.addAll(list);
      mAdapter.setData(list);
      if (mAdapter != null) {
        mAdapter.notifyDataSetChanged();
        mlv_list.setSelection(0);
      }
    } else {
      mAdapter.clear();
      mAdapter.notifyDataSetChanged();
    }
    // Whatever the result, the list is shown and the no-rebate header, recommendation title and
    // shop button are hidden, which undoes the views that onNoRebate shows.
    mlv_list.setVisibility(View.VISIBLE);
    mll_header.setVisibility(View.GONE);
    mll_title_container.setVisibility(View.GONE);
    mtv_to_taobao.setVisibility(View.GONE);
  }

  @Override
  public void startActivity(Class<?> activity, Bundle bundle) {
    startIntent(activity, bundle);
  }

  @Override public void onSearch(String taokey) {
    // A non-empty key stored under "search_taoKey" overrides the argument. The call stops on an
    // empty key, a missing presenter, or a key equal to mTaokey ignoring case. For example, with
    // mTaokey "shoes", nothing stored and onSearch("SHOES"), it returns without searching.
    String key=AppApplication.get("search_taoKey", "");
    if (!TextUtils.isEmpty(key)) {
      taokey=key;
    }
    if (TextUtils.isEmpty(taokey)||mPresenter==null||taokey.equalsIgnoreCase(mTaokey)) {
      return;
    }
     // mTaokey is updated before the presenter call, so the next onSearch compares against this
     // key.
     mTaokey =taokey;
     mPresenter.onSearch(taokey, mSort, mItem_type);
  }

  @Override
  public void onShowData() {
    if(mll_promt!=null){
      mll_promt.setVisibility(View.GONE);
    }
  }

  @Override
  public void onNoData() {
    if(mll_refresh!=null){
      mll_refresh.setVisibility(View.VISIBLE);
    }
  }

  @Override public void setLastTaokey(String taokey) {
    // Forwards the key to SearchAct only while the fragment is attached.
    FragmentActivity activity = getActivity();
    if (activity!=null) {
      ((SearchAct)activity).setLastSearchTaoKey(taokey);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_content_refresh:
        // Hides the refresh button and reruns presenter.start with the current sort and mTaokey;
        // onNoData shows the button again.
        mll_refresh.setVisibility(View.GONE);
        mPresenter.start(mSort,mTaokey);
        break;
      case R.id.tv_to_taobao:
        // 跳转至淘宝、天猫、京东
        if ("taobao".equalsIgnoreCase(mopen_type) && CommonUtils.launchApp("com.taobao.taobao")) {
          Notification.showToastMsg(R.string.taobao_uninstalled);
        } else if ("tmall".equalsIgnoreCase(mopen_type) && CommonUtils.launchApp("com.tmall.wireless")) {
          Notification.showToastMsg(R.string.tmall_uninstalled);
        } else if ("jingdong".equalsIgnoreCase(mopen_type) && CommonUtils.launchApp("com.jingdong.app.mall")) {
          Notification.showToastMsg(R.string.jd_uninstalled);
        }
        break;
      default:
        break;
    }
  }
}
