/*
 * Shows search results for one sort order in a list whose header explains why a searched item
 * earns no rebate, and serves as the view side of a presenter pair. setView reads the newInstance
 * arguments. onSearch then hands a keyword to the presenter, which calls back through onStartAnim,
 * onLoading, onShowList, onNoRebate, onError and the other contract methods to switch between the
 * list, loading animation, prompt and retry panels. onShowList and onNoRebate share mList and the
 * adapter, and clear both before filling them. onNoRebate sets mopen_type, which picks the store
 * app that a tap on the header button tries to launch.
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
 * One object receives both the presenter callbacks and every tap: list item clicks, the retry
 * panel and the header's store button.
 */
public class SearchListFragment3 extends BaseFragment implements SearchListContract.View, AdapterView.OnItemClickListener, View.OnClickListener {

    @BindView(R.id.lv_search_list)
    XListView mlv_list;

    @BindView(R.id.ll_content_promt)
    LinearLayout mll_promt;
    @BindView(R.id.tv_content_promt)
    TextView mtv_promt;

    @BindView(R.id.ll_content_refresh)
    LinearLayout mll_refresh;

    @BindView(R.id.iv_content_animation)
    SimpleDraweeView mSimpleDraweeView;
    /**
     * Built on the first onStartAnim and reused on later calls, so the loading animation URI is
     * parsed only once.
     */
    private DraweeController mDraweeController;

    @BindView(R.id.ll_content_animation)
    LinearLayout mll_animation;

    @BindView(R.id.iv_content_message)
    ImageView miv_message;

    /**
     * These header views are looked up in setView from the inflated header layout, not bound by
     * ButterKnife, so they stay null until setView has run.
     */
    private LinearLayout mll_header;
    private TextView mNoRebate_name;
    private TextView mNoRebate_content;

    private LinearLayout mll_title_container;
    private TextView mtv_recommend_title;
    private TextView mtv_to_taobao;

    /**
     * Holds the rows currently shown; onShowList and onNoRebate clear it before adding new
     * results.
     */
    private ArrayList<GoodsEntity> mList = new ArrayList<>();
    private SearchAdapter mAdapter;
    /**
     * Created with the fragment object, before any views exist; setView later gives it the
     * activity as context.
     */
    private SearchListContract.Presenter mPresenter = new SearchListPresenter(this);
    /**
     * Only a default; setView overwrites it with the "sort" argument, which is null if that
     * argument was never put.
     */
    private String mSort = "price";
    private String mItem_type;
    /**
     * Last keyword sent to the presenter; onSearch drops a keyword equal to it when case is
     * ignored.
     */
    private String mTaokey = "";
    /**
     * Store app chosen by onNoRebate and read by onClick; it is only set in onNoRebate's branch
     * for results without recommendations.
     */
    private String mopen_type;

    /**
     * Bound to the main looper, so the delayed dialog calls in onLoading and onComplete run on the
     * UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public SearchListFragment3() {
        // Required empty public constructor
    }

    /**
     * setView reads the three values back under the same keys, so renaming a key on only one side
     * loses that value.
     */
    public static BaseFragment newInstance(String sort, String taokey, String item_type) {
        SearchListFragment3 fragment = new SearchListFragment3();
        Bundle args = new Bundle();
        args.putString("sort", sort);
        args.putString("taokey", taokey);
        args.putString("item_type", item_type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A key set here before setView takes priority over the "taokey" argument, because setView
     * only falls back to the argument when mTaokey is empty.
     */
    public void setTaokey(String taokey) {
        mTaokey = taokey;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The flag is set before super.onCreate, so it is already in place during the base class's
        // creation steps.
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

        View headerView = View.inflate(mContext, R.layout.view_recommended_goods_header, null);
        mll_header = headerView.findViewById(R.id.ll_recommended_goods_header);
        mNoRebate_name = headerView.findViewById(R.id.tv_recommended_goods_name);
        mNoRebate_content = headerView.findViewById(R.id.tv_recommended_goods_content);
        mll_title_container = headerView.findViewById(R.id.ll_recommended_goods_container);
        mtv_recommend_title = headerView.findViewById(R.id.tv_recommended_goods_title);
        mtv_to_taobao = headerView.findViewById(R.id.tv_to_taobao);

        mlv_list.addHeaderView(headerView);
        mlv_list.setHeaderDividersEnabled(false);
        mAdapter = new SearchAdapter(getContext(), mList);
        mlv_list.setAdapter(mAdapter);
        mlv_list.setMode(Mode.DISABLED);
        mPresenter.setContext(getActivity());

        mSort = getArguments().getString("sort");
        mItem_type = getArguments().getString("item_type");
        if (TextUtils.isEmpty(mTaokey)) {
            mTaokey = getArguments().getString("taokey");
        }
    }

    @Override
    protected void setListener() {
        mlv_list.setOnItemClickListener(this);
        mlv_list.setOnScrollListener(mOnScrollListener);
        mll_refresh.setOnClickListener(this);
        // mtv_to_taobao only exists after setView has inflated the header, so this must run after
        // setView.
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
            // The position counts the header row, so the item is read through the list's own
            // adapter and not from mList. A tap on the header yields no goods item; the exception
            // that follows is caught below, so that tap does nothing.
            GoodsEntity entity = (GoodsEntity) parent.getAdapter().getItem(position);
            // Items with a short title open in the in-app web page; any other item is handed to
            // the presenter by its id.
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
        // Presenter callbacks can arrive after the views are unbound or the fragment is detached,
        // so this returns early in those cases.
        if (null == mlv_list || !isAdded()) {
            return;
        }
        mlv_list.setVisibility(View.GONE);
        mll_animation.setVisibility(View.VISIBLE);
        mll_promt.setVisibility(View.GONE);
        mll_refresh.setVisibility(View.GONE);

        if (null == mDraweeController) {
            mDraweeController = Fresco.newDraweeControllerBuilder()
                    // 设置动画可以播放
                    .setAutoPlayAnimations(true)
                    .setUri(Uri.parse(AppApplication.string(R.string.str_loading_uri)))
                    .build();
        }
        mSimpleDraweeView.setController(mDraweeController);
    }

    @Override
    public void onStopAnim() {
        if (null == mll_animation) {
            return;
        }
        mll_animation.setVisibility(View.GONE);
    }

    @Override
    public void onLoading() {
        // The dialog is posted 100 ms later. The activity check skips it if the fragment was
        // detached in the meantime, and the host must extend BaseActivity for the cast.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                if (null == activity) {
                    return;
                }
                ((BaseActivity) activity).createDlg();
            }
        }, 100);
    }

    @Override
    public void onComplete() {
        // Uses the same 100 ms delay as onLoading, so a close posted after a create runs after it
        // on the same handler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                if (null == activity) {
                    return;
                }
                ((BaseActivity) activity).closeDlg();
            }
        }, 100);
    }

    @Override
    public void onNoRebate(Status status, ArrayList<GoodsEntity> recommended) {
        if (null == mList || null == mAdapter || !isAdded()) {
            return;
        }

        // Both the fragment's list and the adapter are emptied first, so no earlier results show
        // under the no-rebate header.
        mList.clear();
        mAdapter.clear();
        mlv_list.setVisibility(View.VISIBLE);

        // Defaults to showing the header with the store button and no title row; the branch below
        // changes this when recommendations exist.
        mll_header.setVisibility(View.VISIBLE);
        mll_title_container.setVisibility(View.GONE);
        mtv_to_taobao.setVisibility(View.VISIBLE);
        // 标题
        setText(mNoRebate_name, status.item_title);
        // 内容
        setText(mNoRebate_content, status.errorDesc);

        // With recommendations, the title row appears, the store button hides, and the recommended
        // items fill the list, which is scrolled back to the top.
        if (recommended.size() > 0 && null != mlv_list) {
            mll_title_container.setVisibility(View.VISIBLE);
            mtv_to_taobao.setVisibility(View.GONE);
            setText(mtv_recommend_title, status.recommend_title);
            mList.addAll(recommended);

            mAdapter.setData(recommended);
            if (null != mAdapter) {
                mAdapter.notifyDataSetChanged();
                mlv_list.setSelection(0);
            }
        } else {
            // The store comes from recommend_jc_goapp, or else from the first of "taobao", "tmall"
            // and "jingdong" found in show_guide_img. For example, a guide image containing
            // "tmall" but not "taobao" gives "tmall"; if nothing matches, mopen_type keeps its
            // earlier value.
            if (!TextUtils.isEmpty(status.recommend_jc_goapp)) {
                mopen_type = status.recommend_jc_goapp;
            } else {
                if (status.show_guide_img.contains("taobao")) {
                    mopen_type = "taobao";
                } else if (status.show_guide_img.contains("tmall")) {
                    mopen_type = "tmall";
                } else if (status.show_guide_img.contains("jingdong")) {
                    mopen_type = "jingdong";
                }
            }
            // JD gets a fixed label. Any other store shows recommend_jc_title on the button, and
            // the button hides when that title is empty.
            if ("jingdong".equalsIgnoreCase(mopen_type)) {
                // 京东
                setText(mtv_to_taobao, AppApplication.sResource.getString(R.string.str_to_jd));
                mtv_to_taobao.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(status.recommend_jc_title)) {
                mtv_to_taobao.setVisibility(View.GONE);
            } else {
                setText(mtv_to_taobao, status.recommend_jc_title);
                mtv_to_taobao.setVisibility(View.VISIBLE);
            }
            mll_title_container.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError() {
        if (null == mList || null == mAdapter || !isAdded()) {
            return;
        }

        // The adapter's own data list is cleared as well as mList, since the adapter was filled
        // through setData.
        mList.clear();
        if (null != mAdapter) {
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();
        }

        // The prompt panel is reused with a no-rebate message and icon in place of the initial
        // search hint.
        if (null != mll_promt) {
            mtv_promt.setText(R.string.str_sorry_no_rebate_goods);
            miv_message.setImageResource(R.drawable.ic_no_rebate_goods);
            mll_promt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty result empties the adapter's earlier data. The list is still made visible, and all
     * no-rebate header parts are hidden either way.
     */
    @Override
    public void onShowList(ArrayList<GoodsEntity> resultList) {
        if (null == mlv_list || null == mList || null == mAdapter || !isAdded()) {
            return;
        }

        mList.clear();
        // Ends any refresh state on the list before the new data is shown.
        mlv_list.onRefreshComplete();
        if (resultList.size() > 0 && null != mlv_list) {
            mlv_list.setVisibility(View.VISIBLE);
            mList.addAll(resultList);

            mAdapter.setData(resultList);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
                mlv_list.setSelection(0);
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
    public void startActivity(Class<?> clazz, Bundle bundle) {
        startIntent(clazz, bundle);
    }

    @Override
    public void onSearch(String keyword) {
        // A stored "search_taoKey" value replaces the passed keyword whenever it is non-empty.
        String taokey = AppApplication.get("search_taoKey", "");
        if (!TextUtils.isEmpty(taokey)) {
            keyword = taokey;
        }

        // No request is sent for an empty keyword, a missing presenter, or a repeat of the last
        // keyword ignoring case; for example, after "Shoes", a call with "shoes" is dropped.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        if (null == mPresenter) {
            return;
        }
        if (keyword.equalsIgnoreCase(mTaokey)) {
            return;
        }
        // The keyword is recorded before the request, so an identical call made while the first is
        // pending is also dropped.
        mTaokey = keyword;
        mPresenter.onSearch(keyword, mSort, mItem_type);
    }

    @Override
    public void onShowData() {
        if (null != mll_promt) {
            mll_promt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNoData() {
        // Only shows the retry panel; tapping it reaches onClick, which hides the panel and
        // restarts the presenter.
        mll_refresh.setVisibility(View.VISIBLE);
    }

    /**
     * 有数据时显示列表，否则显示提示
     */
    public void checkData() {
        // Needs setView to have run, since mAdapter, mlv_list and mll_promt are used here
        // directly.
        if (null != mList && mList.size() > 0) {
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
        // Returns quietly when detached; otherwise the host must be a SearchAct for the cast
        // below.
        FragmentActivity activity = getActivity();
        if (null == activity) {
            return;
        }
        ((SearchAct) activity).setLastSearchTaoKey(taokey);
    }

    /**
     * 滚动监听器
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        // Every scroll state change, including the return to idle, asks the host SearchAct to hide
        // its button.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            ((SearchAct) getActivity()).hidButton();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_content_refresh:
                mll_refresh.setVisibility(View.GONE);
                // The retry reruns the presenter with the current sort and key.
                mPresenter.start(mSort, mTaokey);
                break;

            case R.id.tv_to_taobao:
                // Each branch needs both a matching mopen_type and a true result from launchApp
                // before its toast shows; a null mopen_type matches no branch.
                if ("taobao".equalsIgnoreCase(mopen_type) && CommonUtils.launchApp("com.taobao.taobao")) {
                    // 淘宝未安装
                    Notification.showToastMsg(R.string.taobao_uninstalled);

                } else if ("tmall".equalsIgnoreCase(mopen_type) && CommonUtils.launchApp("com.taobao.taobao")) {
                    // 天猫未安装
                    Notification.showToastMsg(R.string.tmall_uninstalled);

                } else if ("jingdong".equalsIgnoreCase(mopen_type) && CommonUtils.launchApp("com.jingdong.app.mall")) {
                    // 京东未安装
                    Notification.showToastMsg(R.string.jd_uninstalled);
                }
                break;
        }
    }
}
