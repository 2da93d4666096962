/*
 * Renders the home screen for HomePresenter and carries out the HomeContract.View callbacks the
 * presenter makes. setView builds the goods list, search fields, sign-in entry and activity button
 * from values stored in AppApplication, then starts the presenter and requests a first refresh.
 * setListener sends taps through onClick, either to presenter codes or straight to other screens.
 * List results come back through onRefreshList, onLoadList, onNoData, onFailure and onNoMoreData,
 * and the first refresh that yields stored menu data also builds the menu row. The fragment and
 * presenter share the isJumpSearchPage flag, which onSearch, doSearch, changeFlag and the scan
 * result set before a search runs.
 */
package com.obnetix.app.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.HomeContract;
import com.obnetix.app.entity.CouponEntity;
import com.obnetix.app.entity.MenuEntity;
import com.obnetix.app.entity.TaoKeyEntity;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.model.MainModel;
import com.obnetix.app.presenter.HomePresenter;
import com.obnetix.app.ui.LoginOverAct;
import com.obnetix.app.ui.MainAct;
import com.obnetix.app.ui.SearchHistoryAct;
import com.obnetix.app.ui.SortAct;
import com.obnetix.app.ui.WebAct;
import com.obnetix.app.ui.adapter.HomeGoodsAdapter;
import com.obnetix.app.ui.widget.ClearableEditText;
import com.obnetix.app.ui.widget.PastePopupWindow;
import com.obnetix.app.ui.widget.WrapContentLinearLayoutManager;
import com.obnetix.common.base.BaseActivity;
import com.obnetix.common.base.BaseFragment;
import com.obnetix.common.notification.Notification;
import com.obnetix.common.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

/**
 * <h1>首页界面 Fragment</h1>
 *
 */
public class NewHomeFragment extends BaseFragment implements HomeContract.View, View.OnClickListener, ClearableEditText.OnDrawableLeftListener {

    /**
     * All bound views below are filled by ButterKnife.bind in initView; every use in this class
     * assumes that bind has already run.
     */
    @BindView(R.id.ll_home_scan)                                   //二维码入口
    LinearLayout mll_scan;
    @BindView(R.id.ll_home_course)                                 //课程Web控件容器
    LinearLayout mll_course;
    @BindView(R.id.iv_home_sign)                                   //签到图标
    ImageView miv_sign;
    @BindView(R.id.ll_home_sign)                                   //签到容器
    LinearLayout mll_sign;
    @BindView(R.id.ll_home_menu)                                   //主页面子模块
            LinearLayout mll_home_menu;
    @BindView(R.id.ll_home_title)                                   //主页面子模块
            LinearLayout mll_home_title;
    @BindView(R.id.tb_home_top)                        //整个屏幕的最上方开始显示的顶部
    Toolbar mtl_top;
    @BindView(R.id.sv_img_content)                                //加载图片Layout
    NestedScrollView msv_img_content;
    @BindView(R.id.tv_home_sign)                                   //签到入口名称
    TextView mtv_sign;
    @BindView(R.id.bt_home_check_rebate)                           //搜索领取返利按钮
    TextView mbt_checkRebate;
    @BindView(R.id.et_home_search)                                 //主页头部可编辑搜索框
    ClearableEditText met_search;
    @BindView(R.id.iv_home_picture)                                //图片
    ImageView miv_picture;
    @BindView(R.id.al_home_bar)                        //滚动的顶部标题
    AppBarLayout mal_bar;
    @BindView(R.id.lv_search_history)                           //搜索页记录表
    XRecyclerView mListView;
    @BindView(R.id.ll_home_zero_draw)               //0元抽奖
            LinearLayout mll_zero_draw;
    @BindView(R.id.ll_home_jd_rebate)                       //京东返利
            LinearLayout mll_jd_rebate;
    @BindView(R.id.ll_home_search_history)                       //搜索记录
            LinearLayout mll_search_history;
    @BindView(R.id.ll_home_invite_award)                       //邀请奖励
            LinearLayout mll_invite_award;
    @BindView(R.id.et_home_search2)                                 //主页头部可编辑搜索框
    ClearableEditText met_search2;
    @BindView(R.id.tv_home_rebate)                             //总共返利
    TextView mtv_rebate;
    @BindView(R.id.tv_home_cumulative_rebate)                  //累计返利
            TextView mtv_cumulative_rebate;
    @BindView(R.id.tv_home_balance)                            //总余额
    TextView mtv_balance;
    @BindView(R.id.ll_home_rebate_guide)                             //返利导航
            LinearLayout mll_rebate_guide;
    @BindView(R.id.iv_home_activity)                           //返利活动
            ImageView ivHomeActivity;

    /**
     * <p> 当前页面的 Presenter 对象
     */
    private final HomePresenter mPresenter = new HomePresenter(this);
    private PastePopupWindow mPopupWindow;
    private WebView mWebView;
    /**
     * Null until setView builds it over mList, which is why the list callbacks test it before
     * notifying.
     */
    private HomeGoodsAdapter mAdapter;
    /**
     * The adapter holds this same list object, so results are written into it in place with clear
     * and addAll rather than by assigning a new list, and the adapter is then notified.
     */
    private ArrayList<CouponEntity> mList = new ArrayList<>();
    //activity返回时
    private boolean mIsActivityBack = false;
    /**
     * Used as the search hint and as the toast text when a search is empty; setView never leaves
     * it null, because it falls back to the default hint string.
     */
    private String mSearch_text;
    private String mSearchTaokey = "";       //记录口令解析正确的口令
    private String mLastEditText = "";
    private static final int BAR_STATE_EXPANDED = 1;
    private static final int BAR_STATE_COLLAPSED = 2;
    private static final int BAR_STATE_INTERNEDIATE = 3;
    private int mState = BAR_STATE_EXPANDED;
    /**
     * Filled once by getMenu; while it holds entries, later getMenu calls return at once, so the
     * menu row is not inflated a second time.
     */
    private ArrayList<MenuEntity> mMenuList = new ArrayList<>();

    /**
     * <h1>热门商品列表项点击监听器</h1>
     * <p>当列表项点击回调时 , 将点击的列表项对应的商品 id
     * 传递给 {@link HomePresenter#onSearchForId}
     **/
    private HomeContract.onItemClickListener mOnItemClickListener = new HomeContract.onItemClickListener() {
        @Override
        public void onItemClick(CouponEntity entity) {
            // Item taps look up the tapped goods by its iid with mode 0, while scan results in
            // onActivityResult use mode 1.
            mPresenter.onSearchForId(entity.iid, 0);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        final String updateFlag = AppApplication.get("update", null);
        mPresenter.onResume();
        // The clipboard check and the user refresh run only while no "update" value is stored;
        // onSearch also requires "is_show_tankuang" to read 0, which is the default when it is
        // absent.
        if (TextUtils.isEmpty(updateFlag)) {
            if (AppApplication.get("is_show_tankuang", 0) == 0) {
                onSearch();
            }
            if (UserEntity.isLogin()) {
                // A fresh MainModel is created on each resume, and only for a logged-in user, to
                // refresh the user data.
                MainModel model = new MainModel();
                model.onUserRefresh();
            }
        }

        resetTitle();

        String show_sign_title = AppApplication.get("is_show_sign_title", "");

        // The stored sign title is reapplied only for logged-out users, and changeSignTitle posts
        // it to the main thread.
        if (!TextUtils.isEmpty(show_sign_title) && !UserEntity.isLogin()) {
            changeSignTitle(show_sign_title);
        }

        // An empty menu container means getMenu has not built the row yet, because that happens
        // only after a refresh result, so another refresh is requested.
        if (mll_home_menu != null && mll_home_menu.getChildCount() == 0) {
            mPresenter.onRefresh();
        }
    }

    @Override
    public void onSearch() {
        // Example: the clipboard holds a valid taokey, tab 0 is selected and the key differs from
        // mSearchTaokey, so the key is remembered and the jump flag becomes false. A second call
        // with the same clipboard matches mSearchTaokey (ignoring case), falls into the else
        // branch and sets the flag to true.
        String taokey = CommonUtils.getClipboardText();
        FragmentActivity activity = getActivity();
        // Stays -1 when the fragment is detached, so the tab condition fails and the jump flag is
        // set to true.
        int selectedTabIndex = -1;
        if (activity != null) {
            // The cast assumes the host activity is MainAct.
            selectedTabIndex = ((MainAct) activity).getSelectedTabIndex();
        }
        //粘贴板复制了东西
        if (!TextUtils.isEmpty(taokey) && CommonUtils.isTaoKeyAvailable(taokey) && !taokey.equalsIgnoreCase(mSearchTaokey)
                && selectedTabIndex == 0) {
            mSearchTaokey = taokey;
            mLastEditText = CommonUtils.getNamefromTaokey(taokey, AppApplication.get("title_pattern_array", null));
            //强制不执行跳转过去，显示在home的edittext即可
            mPresenter.isJumpSearchPage = false;
        } else {
            mPresenter.isJumpSearchPage = true;
        }
        // After a scan result the flag is forced off whatever the clipboard held, and this happens
        // only once.
        if (mIsActivityBack) {
            mPresenter.isJumpSearchPage = false;
            mIsActivityBack = false;
        }
    }

    @Override
    public void onChangeSginTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            setText(mtv_sign, title);
        }
    }

    @Override
    public void onRefreshList(ArrayList<CouponEntity> value) {
        // The list is replaced in place and the pull-to-refresh indicator is ended; the list is
        // also made visible again in case onNoData hid it.
        mList.clear();
        mList.addAll(value);
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
        mListView.refreshComplete();
        mListView.setVisibility(View.VISIBLE);
        // Each refresh result tries to build the menu, and getMenu's guard keeps this to a single
        // build.
        getMenu();
    }

    @Override
    public void onLoadList(ArrayList<CouponEntity> value) {
        // Load-more results are appended after the current items, and only the load-more indicator
        // is ended.
        mList.addAll(value);
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
        mListView.loadMoreComplete();
    }

    @Override
    public void onNoData() {
        // An empty result swaps the list for the image content; the next successful refresh shows
        // the list again.
        msv_img_content.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void onFailure() {
        // Both indicators are ended because the failure may belong to either a refresh or a
        // load-more.
        mListView.refreshComplete();
        mListView.loadMoreComplete();
    }

    @Override
    public void onNoMoreData() {
        // Turns off the pull-up loading of further pages on the list.
        mListView.setLoadingMoreEnabled(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestory();
    }

    /**
     * The scan screen, started by HomePresenter with request code 1, hands back the decoded text,
     * which is looked up as a QR code (type 1).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            String scanResult = data.getStringExtra("result");
            if (!TextUtils.isEmpty(scanResult)) {
                mIsActivityBack = true;
                mSearchTaokey = scanResult;
                mPresenter.onSearchForId(scanResult, 1);
            }
        }
    }

    private void resetTitle() {
        // Unless FIRST_SET_HISTORY_TITLE has been stored as true (the default is false), the
        // default history title is passed to onShowHistoryTitle.
        if (!AppApplication.get("FIRST_SET_HISTORY_TITLE", false))
            onShowHistoryTitle(AppApplication.string(R.string.str_home_search_history));
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup parent) {
        // Inflated without attaching, because the caller receives the root; ButterKnife then fills
        // the annotated fields from it.
        View rootView = inflater.inflate(R.layout.fragment_home_new2, parent, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void setView() {

        Drawable search = ContextCompat.getDrawable(mContext, R.drawable.ic_search);
        // The search icon is scaled to 40% of its minimum size; for example, a 60 by 60 px icon
        // gets bounds of 0 to 24. setCompoundDrawables uses these bounds as set, and both fields
        // share the same Drawable instance.
        search.setBounds(0, 0, (int) (search.getMinimumWidth() * 0.4), (int) (search.getMinimumHeight() * 0.4));
        int padding = CommonUtils.dip2px(3f);
        met_search.setCompoundDrawablePadding(padding);
        met_search.setCompoundDrawables(search, null, null, null);

        met_search2.setCompoundDrawablePadding(padding);
        met_search2.setCompoundDrawables(search, null, null, null);

        String guide_img = AppApplication.get("guide_img", null);
        mSearch_text = AppApplication.get("search_text", null);
        if (!TextUtils.isEmpty(guide_img)) {
            // The guide picture loads only when a stored "guide_img" address exists.
            Picasso.with(getActivity()).load(guide_img).fit().into(miv_picture);
        }

        // A stored "search_text" becomes the hint of both fields; otherwise the default hint
        // string is kept only for the empty-search toast.
        if (!TextUtils.isEmpty(mSearch_text)) {
            met_search.setHint(mSearch_text);
            met_search2.setHint(mSearch_text);
        } else {
            mSearch_text = AppApplication.string(R.string.str_home_search_hint);
        }

        // The scan entry appears only when the stored "is_show_qrcode" is "1"; the default "0"
        // hides it.
        if ("1".equalsIgnoreCase(AppApplication.get("is_show_qrcode", "0"))) {
            mll_scan.setVisibility(View.VISIBLE);
        } else {
            mll_scan.setVisibility(View.GONE);
        }

        String is_show_sign = AppApplication.get("is_show_sign", "0");
        String show_sign_title = AppApplication.get("is_show_sign_title", "");
        String show_sign_ico = AppApplication.get("is_show_sign_ico", "");
        String show_sign_url = AppApplication.get("is_show_sign_url", "");
        // The sign entry is shown only when the flag is "1" and the title, icon and address are
        // all non-empty; if any one is missing, the entry is hidden.
        if ("1".equalsIgnoreCase(is_show_sign) && !TextUtils.isEmpty(show_sign_title) && !TextUtils.isEmpty(show_sign_ico) && !TextUtils.isEmpty(show_sign_url)) {
            mll_sign.setVisibility(View.VISIBLE);
            mtv_sign.setText(show_sign_title);
            Picasso.with(getContext()).load(show_sign_ico).fit().placeholder(R.drawable.ic_head_default).error(R.drawable.ic_head_default).into(miv_sign);
        } else {
            mll_sign.setVisibility(View.GONE);
        }

        // The list uses WrapContentLinearLayoutManager in vertical orientation over mList;
        // pull-down calls mPresenter.onRefresh and pull-up calls mPresenter.onLoad.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mListView.setLayoutManager(layoutManager);
        mAdapter = new HomeGoodsAdapter(getActivity(), mList);
        mAdapter.setListener(mOnItemClickListener);
        mListView.setAdapter(mAdapter);
        mListView.setArrowImageView(R.drawable.ic_arrow);
        mListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //执行下拉刷新操作
                mPresenter.onRefresh();
            }

            @Override
            public void onLoadMore() {
                //执行上拉加载操作
                mPresenter.onLoad();
            }
        });
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                ((MainAct) getActivity()).hidButton();
            }
        });

        // The presenter receives the host activity before it is started and asked for the first
        // page.
        mPresenter.setContext(getActivity());
        mPresenter.onStart();
        mPresenter.onRefresh();

        CommonUtils.disablePaste(met_search);
        CommonUtils.disablePaste(met_search2);
        setButton();
    }

    /**
     * 活动按钮
     */
    private void setButton() {
        // The stored "home_activity" value is read as a JSON object with img, text, url and type.
        // The button is set up only when img is non-empty.
        final String home_activity = AppApplication.get("home_activity", null);
        if (!TextUtils.isEmpty(home_activity)) {
            try {
                JSONObject jsonObject = new JSONObject(home_activity);
                final String img = jsonObject.optString("img");
                final String text = jsonObject.optString("text");
                final String url = jsonObject.optString("url");
                final int type = jsonObject.optInt("type");
                if (!TextUtils.isEmpty(img)) {
                    // getImage opens a network connection, which Android does not allow on the
                    // main thread, so it runs on a new thread. The decoded GIF is handed back to
                    // the view through runOnUiThread.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                final GifDrawable gifDrawable = getImage(img);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ivHomeActivity.setImageDrawable(gifDrawable);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    ivHomeActivity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An activity of type 1 sends logged-out users to the login screen;
                            // every other case opens WebAct with the stored title and address.
                            if (type == 1 && !UserEntity.isLogin()) {
                                startActivity(LoginOverAct.class);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("title", text);
                                bundle.putString("url", url);
                                startIntent(WebAct.class, bundle);
                            }
                        }
                    });
                    ivHomeActivity.setVisibility(View.VISIBLE);
                }
                // The stored value is removed once it has been handled, so a later setView does
                // not show the button again. Because the removal sits inside the try, a parse
                // error skips it.
                AppApplication.remove("home_activity");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取menu
     */
    private void getMenu() {
        // A menu that has already been built is never rebuilt.
        if (mMenuList.size() > 0) {
            return;
        }
        final String menu = AppApplication.get("menu", null);
        if (TextUtils.isEmpty(menu)) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(menu);
            for (int i = 0; i < jsonArray.length(); i++) {
                MenuEntity entity = new MenuEntity();
                // Each array element is handed to MenuEntity.fromJson in its string form.
                entity.fromJson(jsonArray.getString(i));
                mMenuList.add(entity);
            }
            // initMenu runs only when at least one entry was parsed.
            if (mMenuList.size() > 0) {
                initMenu();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化menu
     */
    private void initMenu() {
        for (int i = 0; i < mMenuList.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_home_menu_item, null, false);
            ImageView menuIcon = view.findViewById(R.id.img_home_menu);
            TextView menuTitle = view.findViewById(R.id.tv_home_menu);
            final MenuEntity entity = mMenuList.get(i);

            // Each item view gets its list index as its id, so the third entry has id 2.
            view.setId(i);
            if (!TextUtils.isEmpty(entity.img)) {
                // The relative img path is appended to a fixed base address; with no img, the icon
                // view keeps whatever image its layout gives it.
                Picasso.with(mContext).load("http://www.shop.example/" + entity.img).fit().placeholder(R.drawable.ic_default_image).error(R.drawable.ic_default_image).into(menuIcon);
            }
            setText(menuTitle, entity.title);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An entry with empty data ignores taps.
                    if (TextUtils.isEmpty(entity.data)) {
                        return;
                    }
                    //需要登陆
                    if ("1".equalsIgnoreCase(entity.type) && !UserEntity.isLogin()) {
                        startActivity(LoginOverAct.class);
                    } else {
                        if ("search_history".equalsIgnoreCase(entity.data)) {
                            startActivity(SearchHistoryAct.class);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", "http://www.shop.example/" + entity.data);
                            bundle.putString("title", entity.title);
                            startActivity(WebAct.class, bundle);
                        }

                    }
                }
            });
            // Every item gets weight 1, so the items share the container evenly; with four
            // entries, each gets a quarter.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            mll_home_menu.addView(view, layoutParams);
        }
        // The title row is hidden once menu items have been added.
        mll_home_title.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        // Every listed view sends its taps to onClick; met_search2 also reports taps on its left
        // icon to onDrawableLeftClick, which searches.
        mbt_checkRebate.setOnClickListener(this);
        miv_picture.setOnClickListener(this);
        mll_scan.setOnClickListener(this);
        mll_sign.setOnClickListener(this);
        met_search.setOnClickListener(this);
        // Both fields share one watcher, which copies each edit into the other field.
        met_search.addTextChangedListener(mTextWatcher);
        met_search2.setOnClickListener(this);
        met_search2.addTextChangedListener(mTextWatcher);
        met_search2.setOnDrawableLeftListener(this);
        mll_rebate_guide.setOnClickListener(this);
        mll_zero_draw.setOnClickListener(this);
        mll_jd_rebate.setOnClickListener(this);
        mll_search_history.setOnClickListener(this);
        mll_invite_award.setOnClickListener(this);

        //监听appbarlayout的偏移量
        mal_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means the bar is fully expanded.
                if (verticalOffset == 0) {
                    if (BAR_STATE_EXPANDED != mState) {
                        mState = BAR_STATE_EXPANDED;
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() - CommonUtils.dip2px(70.0F)) {
                    if (BAR_STATE_COLLAPSED != mState) {
                        mtl_top.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (BAR_STATE_INTERNEDIATE != mState) {
                        mtl_top.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Taps on the picture and on the rebate guide pass the same presenter code; the search
        // fields do not search here but open SortAct.
        switch (view.getId()) {
            case R.id.bt_home_check_rebate:
                doSearch();
                break;
            case R.id.iv_home_picture:
            case R.id.ll_home_rebate_guide:
                mPresenter.onClick(1);
                break;
            case R.id.ll_home_scan:
                mPresenter.onClick(4);
                break;
            case R.id.ll_home_sign:
                mPresenter.onClick(5);
                break;
            case R.id.ll_home_zero_draw:
                mPresenter.onClick(6);
                break;
            case R.id.ll_home_jd_rebate:
                mPresenter.onClick(7);
                break;
            case R.id.ll_home_search_history:
                mPresenter.onClick(8);
                break;
            case R.id.ll_home_invite_award:
                mPresenter.onClick(9);
                break;
            case R.id.et_home_search:
            case R.id.et_home_search2:
                startActivity(SortAct.class);
                break;
            // The popup is dismissed, then the clipboard text is read.
            case R.id.iv_paste_src: {
                mPopupWindow.dismiss();
                String taokey = CommonUtils.getClipboardText();
                if (!TextUtils.isEmpty(taokey)) {
                    String name = CommonUtils.getNamefromTaokey(taokey, AppApplication.get("title_pattern_array", null));
                    // Both fields are filled only when a name can be taken from the text, but the
                    // search runs for any non-empty clipboard text.
                    if (!TextUtils.isEmpty(name)) {
                        met_search.setText(taokey);
                        met_search.setSelection(taokey.length());
                        met_search2.setText(taokey);
                        met_search2.setSelection(taokey.length());
                    }
                    mSearchTaokey = taokey;
                    mPresenter.onSearch(mSearchTaokey, 0);
                }
                break;
            }
            default:
                break;
        }
    }

    private void doSearch() {
        // A search started here never jumps pages. Only met_search is read, because the shared
        // watcher keeps met_search2 holding the same text.
        mPresenter.isJumpSearchPage = false;
        String search = met_search.getText().toString().trim();
        if (TextUtils.isEmpty(search)) {
            // Empty input shows the hint text as a toast instead of searching.
            Notification.showToastMsg(mSearch_text);
        } else {
            mPresenter.onSearch(search, 0);
        }
    }

    @Override
    public void onWebView() {
        // The course WebView is created fresh on each call and added to mll_course with 15dp
        // margins above and below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = CommonUtils.dip2px(15);
        params.bottomMargin = CommonUtils.dip2px(15);
        mWebView = new WebView(getContext());
        mWebView.setBackgroundColor(Color.BLUE);
        mll_course.addView(mWebView, params);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Until progress passes 70, the placeholder picture stays in view; at 71 the web
                // view replaces it.
                if (newProgress > 70) {
                    mWebView.setVisibility(View.VISIBLE);
                    miv_picture.setVisibility(View.GONE);
                } else {
                    mWebView.setVisibility(View.GONE);
                    miv_picture.setVisibility(View.VISIBLE);
                }
            }
        });
        String guide_url = AppApplication.get("guide_url", null);
        // The stored guide address is used only while the network is available, and it is removed
        // after that single use; later calls load the default course address.
        if (!TextUtils.isEmpty(guide_url) && CommonUtils.isNetworkAvailable()) {
            mWebView.loadUrl(guide_url);
            AppApplication.remove("guide_url");
        } else {
            mWebView.loadUrl(AppApplication.string(R.string.url_default_course));
        }
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(false);
        settings.setBuiltInZoomControls(false);
        // From API 19 (KitKat) upward, images load automatically on a hardware layer; below that,
        // automatic image loading is off and a software layer is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            settings.setLoadsImagesAutomatically(false);
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); //滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
    }

    @Override
    public void onDestoryWebView() {
        // The steps run in this order: JavaScript is turned off, the view is detached from its
        // container, loading stops, child views are cleared and the view is destroyed. Setting the
        // field to null makes repeated calls do nothing, and onWebView can then build a new view.
        if (mWebView != null) {
            mWebView.getSettings().setJavaScriptEnabled(false);
            mll_course.removeAllViews();
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void onShowHint(String hint) {

    }

    @Override
    public void onShowHistory(ArrayList<TaoKeyEntity> history) {

    }

    @Override
    public void onShowHistoryTitle(String txt) {

    }

    @Override
    public void onShowTotal(String total) {
        // The total is written to mtv_rebate, while onShowRebate writes its value to mtv_balance.
        mtv_rebate.setText(total);
    }

    @Override
    public void onShowRebate(String rebate) {
        mtv_balance.setText(rebate);
    }

    @Override
    public void onSetRebateContent() {
        // The field's content is replaced by the clipboard text only when the field is non-empty,
        // differs from the clipboard (ignoring case) and the clipboard is a valid taokey. Example:
        // the field holds "shoes" and the clipboard a valid key K, so both fields become K and K
        // is searched. An empty field leaves everything unchanged.
        String str_copy = CommonUtils.getClipboardText();
        String str_edit = met_search.getText().toString().trim();
        if (!TextUtils.isEmpty(str_edit) && !str_edit.equalsIgnoreCase(str_copy)) {
            if (CommonUtils.isTaoKeyAvailable(str_copy)) {
                setText(met_search, str_copy);
                met_search.setSelection(str_copy.length());
                setText(met_search2, str_copy);
                met_search2.setSelection(str_copy.length());
                mPresenter.onSearch(str_copy, 0);
            }
        }
    }

    @Override
    public void onStartAnim() {
        // The loading dialog belongs to the host BaseActivity; when the fragment is detached,
        // getActivity returns null and nothing happens.
        BaseActivity parentActivity = (BaseActivity) getActivity();
        if (parentActivity != null) {
            parentActivity.createDlg();
        }
    }

    @Override
    public void onStopAnim() {
        BaseActivity parentActivity = (BaseActivity) getActivity();
        if (parentActivity != null) {
            parentActivity.closeDlg();
        }
    }

    @Override
    public void startActivity(Class<?> cls) {
        startIntent(cls);
    }

    @Override
    public void startActivity(Class<?> cls, Bundle bundle) {
        startIntent(cls, bundle);
    }

    /**
     * <h1>输入框左边图标点击事件
     *
     * @param view
     */
    @Override
    public void onDrawableLeftClick(View view) {
        doSearch();
    }

    //签到入口名称
    public void changeSignTitle(final String title) {
        // The update is posted to the main looper, so callers on any thread can use this method;
        // before the views are bound, or with an empty title, it does nothing.
        if (mtv_sign != null && !TextUtils.isEmpty(title)) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mtv_sign.setText(title);
                }
            });
        }
    }

    /**
     * <h1>签到
     */
    public void onSign() {
        // Has the same effect as tapping the sign entry, because both pass the same presenter
        // code.
        if (mPresenter != null) {
            mPresenter.onClick(5);
        }
    }

    public void changeFlag() {
        // Lets the host turn off the search-page jump before the next search.
        mPresenter.isJumpSearchPage = false;
    }

    /**
     * 编辑内容改变的监听器
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Returns early if either field has not been bound yet.
            if (met_search == null || met_search2 == null) {
                return;
            }
            String text = editable.toString();
            String search1 = met_search.getText().toString();
            String search2 = met_search2.getText().toString();
            // setText fires this watcher again for the field it changes, and the comparison ends
            // that loop once both fields match. Example: typing "a" into met_search leaves
            // met_search as is and sets met_search2 to "a"; the second pass finds both equal and
            // stops. Because the comparison ignores case, an edit that only changes case is not
            // copied.
            if (!text.equalsIgnoreCase(search1)) {
                met_search.setText(text);
                met_search.setSelection(text.length());
            }
            if (!text.equalsIgnoreCase(search2)) {
                met_search2.setText(text);
                met_search2.setSelection(text.length());
            }
        }
    };

    public GifDrawable getImage(String path) throws Exception {
        // Blocks while the whole response is read and decoded as a GIF, so it must be called off
        // the main thread, as setButton does.
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        InputStream inputStream = conn.getInputStream();
        BufferedInputStream bfi = new BufferedInputStream(inputStream);

        return new GifDrawable(bfi);
    }
}
