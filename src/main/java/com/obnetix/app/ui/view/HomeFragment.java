/*
 * Home screen fragment that puts a clipboard, history or scanned key into two linked search boxes,
 * asks HomePresenter to search it, and shows rebate figures, search history and a guide image or
 * web page. ButterKnife binds the views in initView. setView then fills them from AppApplication
 * settings and starts the presenter, and setListener wires the clicks and the app bar offset. On
 * each resume the "update" setting decides whether the clipboard is searched or only copied into
 * the boxes, and history is reloaded from RebateModel. The presenter answers through the
 * HomeContract.View methods, and its isJumpSearchPage flag is set here around each search.
 */
package com.obnetix.app.ui.view;

import android.annotation.SuppressLint;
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.HomeContract;
import com.obnetix.app.entity.CouponEntity;
import com.obnetix.app.entity.TaoKeyEntity;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.model.MainModel;
import com.obnetix.app.model.RebateModel;
import com.obnetix.app.presenter.HomePresenter;
import com.obnetix.app.ui.MainAct;
import com.obnetix.app.ui.adapter.HomeHistoryAdapter;
import com.obnetix.app.ui.widget.ClearableEditText;
import com.obnetix.app.ui.widget.MyRecyclerView;
import com.obnetix.app.ui.widget.PastePopupWindow;
import com.obnetix.common.base.BaseActivity;
import com.obnetix.common.base.BaseApplication;
import com.obnetix.common.base.BaseFragment;
import com.obnetix.common.notification.Notification;
import com.obnetix.common.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 首页
 *
 */
public class HomeFragment extends BaseFragment implements HomeContract.View, View.OnClickListener, ClearableEditText.OnDrawableLeftListener {

    /**
     * Values for mState, which the app bar offset listener compares before changing the top
     * toolbar's visibility.
     */
    private static final int BAR_STATE_EXPANDED = 0x01;
    private static final int BAR_STATE_COLLAPSED = 0X02;
    private static final int BAR_STATE_INTERNEDIATE = 0x03;

    @BindView(R.id.tv_home_cumulative_rebate)
    TextView mtv_cumulative_rebate;     //累计返利

    @BindView(R.id.tv_home_rebate)
    TextView mtv_rebate;    //累计总额

    @BindView(R.id.tv_home_balance)
    TextView mtv_balance;   //可用余额


    @BindView(R.id.et_home_search)
    ClearableEditText met_search;   //搜索框

    @BindView(R.id.et_home_search2)
    ClearableEditText met_search2;  //搜索框2


    /**
     * Created on the first tap on met_search and reused for every later tap.
     */
    private PastePopupWindow mPopupWindow;

    @BindView(R.id.bt_home_check_rebate)
    TextView mbt_checkRebate;   //查看返利

    @BindView(R.id.tv_home_msg)
    TextView mtv_msg;




    @BindView(R.id.tv_home_tutorial_details)
    TextView mtv_tutorial_details;  //教程按钮

    @BindView(R.id.iv_home_picture)
    ImageView miv_picture;//教程图片

    @BindView(R.id.sv_img_content)
    NestedScrollView msv_img_content;


    @BindView(R.id.lv_search_history)
    MyRecyclerView mListView;   //搜索历史

    @BindView(R.id.ll_home_course)
    LinearLayout mll_course;    //教程书籍外围布局

    @BindView(R.id.ll_home_scan)
    LinearLayout mll_scan;

    @BindView(R.id.ll_home_sign)
    LinearLayout mll_sign;

    @BindView(R.id.tv_home_sign)
    TextView mtv_sign;

    @BindView(R.id.iv_home_sign)
    ImageView miv_sign;

    @BindView(R.id.al_home_bar)
    AppBarLayout mal_bar;

    @BindView(R.id.tb_home_top)
    Toolbar mtl_top;

    /**
     * Created and added to mll_course by onWebView; null before that and again after
     * onDestoryWebView.
     */
    private WebView mWebView;

    private HomeHistoryAdapter mAdapter;

    /**
     * Used both as the box hint and as the toast for an empty search; setView falls back to the
     * str_home_search_hint string when the "search_text" setting is empty.
     */
    private String mSearch_text;    //搜索文字


    /**
     * Built with this fragment as its view, so it exists before setView calls setContext and then
     * onStart.
     */
    private final HomePresenter mPresenter = new HomePresenter(this);

    /**
     * Backing list shared with mAdapter; onShowHistory replaces its contents in place so the
     * adapter keeps the same reference.
     */
    private ArrayList<TaoKeyEntity> mList = new ArrayList<>();

    /**
     * Set by onActivityResult after a scan search so the next onSearch leaves isJumpSearchPage
     * false once, then cleared there.
     */
    private boolean mIsActivityBack = false;

    /**
     * Raw key of the last search; onSearch compares the clipboard against it, ignoring case, so
     * the same clipboard text is not searched again on every resume.
     */
    private String mSearchTaokey = "";

    /**
     * Text last written into the search boxes: the name derived from a key, or a raw scan result.
     */
    private String mLastEditText = "";

    private int mState = BAR_STATE_EXPANDED;


    /**
     * History adapter callbacks: tapping an entry shows its name in both boxes and searches by
     * item id, and deleting passes the keyword to the presenter.
     */
    private HomeContract.onHistoryChangeListener mListener = new HomeContract.onHistoryChangeListener() {
        @Override
        public void onHistorySearch(TaoKeyEntity entity) {
            mSearchTaokey = entity.tao_key;
            // The boxes show the name derived by getNamefromTaokey with the "title_pattern_array"
            // setting, while mSearchTaokey keeps the raw key; the cursor goes to the end of both
            // boxes.
            mLastEditText = CommonUtils.getNamefromTaokey(entity.tao_key, AppApplication.get("title_pattern_array", null));
            setText(met_search, mLastEditText);
            met_search.setSelection(mLastEditText.length());
            setText(met_search2, mLastEditText);
            met_search2.setSelection(mLastEditText.length());
            mPresenter.onSearchForId(entity.item_id, 0);
        }

        @Override
        public void onHistoryDelete(String keyword) {
            mPresenter.onHistoryDelete(keyword);
        }
    };

    /**
     * With an empty "update" setting the clipboard may start a search and a logged-in user's data
     * is refreshed; otherwise a valid clipboard key is only copied into both boxes and nothing is
     * searched. History and the sign label are refreshed in both cases.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 更新标记
        String updateFlag = AppApplication.get("update", null);
        mPresenter.onResume();
        // 更新标记为空
        if (TextUtils.isEmpty(updateFlag)) {
            // 搜索
            onSearch();
            if (UserEntity.isLogin()) {
                // 刷新
                new MainModel().onUserRefresh();
            }
        } else {
            String copyString = CommonUtils.getClipboardText();
            if (!TextUtils.isEmpty(copyString)) {
                if (CommonUtils.isTaoKeyAvailable(copyString)) {
                    setText(met_search, copyString);
                    met_search.setSelection(copyString.length());
                    setText(met_search2, copyString);
                    met_search2.setSelection(copyString.length());
                }
            }
        }
        // 刷新搜索历史
        onShowHistory(new RebateModel().onGetHistory());

        resetTitle();
        // For a logged-out user a non-empty "is_show_sign_title" setting replaces the sign label
        // on each resume.
        String signTitle = AppApplication.get("is_show_sign_title", "");
        if (!TextUtils.isEmpty(signTitle)) {
            if (!UserEntity.isLogin()) {
                changeSginTitle(signTitle);
            }
        }
    }

    /**
     * A clipboard key is searched only when it is non-empty, valid, differs from mSearchTaokey and
     * tab 0 of MainAct is selected; resuming twice with the same clipboard text searches once,
     * because the second time it equals mSearchTaokey. isJumpSearchPage ends false after a
     * clipboard search and true otherwise, except right after a scan result, when it is forced
     * false.
     */
    @Override
    public void onSearch() {
        String copyString = CommonUtils.getClipboardText();
        FragmentActivity activity = getActivity();
        // Stays -1 while detached, so the tab check fails and no clipboard search runs.
        int selectedTabIndex = -1;
        if (activity != null) {
            // The host activity must be MainAct for this cast.
            selectedTabIndex = ((MainAct) activity).getSelectedTabIndex();
        }
        if (!TextUtils.isEmpty(copyString) && CommonUtils.isTaoKeyAvailable(copyString) && !copyString.equalsIgnoreCase(mSearchTaokey) && selectedTabIndex == 0) {
            mSearchTaokey = copyString;
            mLastEditText = CommonUtils.getNamefromTaokey(copyString, AppApplication.get("title_pattern_array", null));
            setText(met_search, mLastEditText);
            met_search.setSelection(mLastEditText.length());
            setText(met_search2, mLastEditText);
            met_search2.setSelection(mLastEditText.length());
            mPresenter.onSearch(mSearchTaokey, 0);
            mPresenter.isJumpSearchPage = false;
        } else {
            mPresenter.isJumpSearchPage = true;
        }
        // After onActivityResult already searched a scan result, this keeps the flag false for
        // this one pass and resets the marker.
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
     * Shows the history title only while the "FIRST_SET_HISTORY_TITLE" setting is false.
     */
    private void resetTitle() {
        if (!AppApplication.get("FIRST_SET_HISTORY_TITLE", false)) {
            onShowHistoryTitle(AppApplication.string(R.string.str_home_search_history));
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View layout = inflater.inflate(R.layout.fragment_home_new, container, false);
        // Bound fields stay null until this call, so setView and setListener must run after
        // initView.
        ButterKnife.bind(this, layout);
        return layout;
    }

    @Override
    protected void setView() {
        // The search icon is scaled to half its minimum size, e.g. a 48x48 px drawable gets 24x24
        // bounds, and the same Drawable instance is set on both boxes.
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search);
        drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * 0.5), (int) (drawable.getMinimumHeight() * 0.5));
        int padding = CommonUtils.dip2px(5);
        met_search.setCompoundDrawablePadding(padding);
        met_search.setCompoundDrawables(drawable, null, null, null);
        met_search2.setCompoundDrawablePadding(padding);
        met_search2.setCompoundDrawables(drawable, null, null, null);

        String img_url = BaseApplication.get("guide_img", null);
        mSearch_text = BaseApplication.get("search_text", null);
        String guide_text = BaseApplication.get("guide_text", null);

        // The guide image is loaded only when the "guide_img" setting has a URL; otherwise the
        // layout's own image stays.
        if (!TextUtils.isEmpty(img_url)) {
            Picasso.with(getActivity()).load(img_url).fit().into(miv_picture);
        }

        if (!TextUtils.isEmpty(mSearch_text)) {
            met_search.setHint(mSearch_text);
            met_search2.setHint(mSearch_text);
        } else {
            mSearch_text = AppApplication.string(R.string.str_home_search_hint);
        }
        if (!TextUtils.isEmpty(guide_text)) {
            setText(mtv_msg, guide_text);
        }


        // The scan entry shows only when "is_show_qrcode" equals "1" ignoring case; the default
        // "0" hides it.
        if ("1".equalsIgnoreCase(AppApplication.get("is_show_qrcode", "0"))) {
            mll_scan.setVisibility(View.VISIBLE);
        } else {
            mll_scan.setVisibility(View.GONE);
        }
        String is_show_sign = AppApplication.get("is_show_sign", "0");
        String is_show_sign_title = AppApplication.get("is_show_sign_title", "");
        String is_show_sign_ico = AppApplication.get("is_show_sign_ico", "");
        String is_show_sign_url = AppApplication.get("is_show_sign_url", "");
        // The sign entry needs the flag "1" and a non-empty title, icon and URL; if any is empty
        // it is hidden. The icon shows ic_head_default while loading and on error.
        if ("1".equalsIgnoreCase(is_show_sign) && !TextUtils.isEmpty(is_show_sign_title) && !TextUtils.isEmpty(is_show_sign_ico) && !TextUtils.isEmpty(is_show_sign_url)) {
            mll_sign.setVisibility(View.VISIBLE);
            mtv_sign.setText(is_show_sign_title);
            Picasso.with(getContext()).load(is_show_sign_ico).fit().placeholder(R.drawable.ic_head_default).error(R.drawable.ic_head_default).into(miv_sign);
        } else {
            mll_sign.setVisibility(View.GONE);
        }





        mListView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new HomeHistoryAdapter(mContext, mList);
        mAdapter.setOnHistoryListener(mListener);
        mListView.setAdapter(mAdapter);
        // The presenter gets its context before onStart.
        mPresenter.setContext(getActivity());
        mPresenter.onStart();
        // Pasting in the boxes is switched off; clipboard text instead comes in through
        // PastePopupWindow, whose iv_paste_src click returns to onClick.
        CommonUtils.disablePaste(met_search);
        CommonUtils.disablePaste(met_search2);
    }

    @Override
    protected void setListener() {

        // Every click goes through onClick, and met_search2's left icon runs doSearch through
        // onDrawableLeftClick.
        mbt_checkRebate.setOnClickListener(this);
        mtv_tutorial_details.setOnClickListener(this);
        miv_picture.setOnClickListener(this);
        mll_scan.setOnClickListener(this);
        met_search.setOnClickListener(this);
        met_search2.setOnClickListener(this);
        mll_sign.setOnClickListener(this);
        met_search2.setOnDrawableLeftListener(this);
        met_search.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

            }
        });
        // An offset of 0 means fully expanded. Otherwise the top toolbar appears once the bar is
        // within 150dp of its full scroll range: with a 900 px range and 150dp = 450 px, offsets
        // -450 to -900 show it and -1 to -449 hide it.
        mal_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    if (BAR_STATE_EXPANDED != mState) {
                        mState = BAR_STATE_EXPANDED;
                    }
                } else {

                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() - CommonUtils.dip2px(150)) {
                        if (BAR_STATE_COLLAPSED != mState) {
                            mtl_top.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (BAR_STATE_INTERNEDIATE != mState) {
                            mtl_top.setVisibility(View.GONE);
                        }
                    }

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Sign, tutorial or image, and scan taps pass codes 5, 1 and 4 to the presenter; the
        // check-rebate button searches the box text.
        switch (v.getId()) {
            case R.id.ll_home_sign:
                mPresenter.onClick(5);
                break;
            case R.id.tv_home_tutorial_details:
            case R.id.iv_home_picture:
                mPresenter.onClick(1);
                break;
            case R.id.bt_home_check_rebate:  //查看返利
                doSearch();
                break;
            case R.id.ll_home_scan:
                mPresenter.onClick(4);
                break;
            case R.id.et_home_search:
                // The popup opens only when the clipboard holds text.
                if (mPopupWindow == null) {
                    mPopupWindow = new PastePopupWindow(getActivity(), this);
                }
                String clipText = CommonUtils.getClipboardText();
                if (!TextUtils.isEmpty(clipText)) {
                    mPopupWindow.showAsDropDown(met_search); //粘贴
                    mPopupWindow.showAsDropDown(met_search2); //粘贴
                }
                break;
            // Paste button in the popup: the raw clipboard text goes into both boxes only when a
            // name can be derived from it, but any non-empty clipboard text is stored as
            // mSearchTaokey and searched.
            case R.id.iv_paste_src:
                mPopupWindow.dismiss();
                String copyString = CommonUtils.getClipboardText();
                if (!TextUtils.isEmpty(copyString)) {   //复制内容不能为空
                    String name = CommonUtils.getNamefromTaokey(copyString, AppApplication.get("title_pattern_array", null));
                    if (!TextUtils.isEmpty(name)) {
                        met_search.setText(copyString);
                        met_search.setSelection(copyString.length());
                        met_search2.setText(copyString);
                        met_search2.setSelection(copyString.length());
                    }
                    mSearchTaokey = copyString;
                    mPresenter.onSearch(mSearchTaokey, 0);
                }
                break;
        }
    }

    /**
     * Searches the trimmed text of met_search only, with type 0, after setting isJumpSearchPage
     * false; empty text shows the hint as a toast and searches nothing.
     */
    private void doSearch() {
        mPresenter.isJumpSearchPage = false;
        String searchText = met_search.getText().toString().trim();
        if (TextUtils.isEmpty(searchText)) {
            Notification.showToastMsg(mSearch_text);
        } else {    //非空
            //判断是否是正确地淘口令  搜索：type 为 0
            mPresenter.onSearch(searchText, 0);
        }
    }

    /**
     * Adds a new web view with 15dp top and bottom margins to mll_course. The guide image stays
     * visible until loading passes 70 percent, then the page replaces it: at 50 the image shows,
     * at 80 the web view. The "guide_url" setting is used only when the network is available and
     * is then removed, so later calls load url_default_course.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onWebView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = CommonUtils.dip2px(15);
        params.bottomMargin = CommonUtils.dip2px(15);
        mWebView = new WebView(getContext());
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mll_course.addView(mWebView, params);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress > 70) {
                    mWebView.setVisibility(View.VISIBLE);
                    miv_picture.setVisibility(View.GONE);
                } else {
                    mWebView.setVisibility(View.GONE);
                    miv_picture.setVisibility(View.VISIBLE);
                }
            }
        });
        String guideUrl = AppApplication.get("guide_url", null);
        if (!TextUtils.isEmpty(guideUrl) && CommonUtils.isNetworkAvailable()) {
            mWebView.loadUrl(guideUrl);
            AppApplication.remove("guide_url");
        } else {
            mWebView.loadUrl(AppApplication.string(R.string.url_default_course));
        }
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        //不支持缩放
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(false);
        settings.setBuiltInZoomControls(false);
        // From API 19 images load automatically on a hardware layer; older versions use a software
        // layer and do not load images automatically.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            settings.setLoadsImagesAutomatically(false);
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    @Override
    public void onDestoryWebView() {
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
    public void onFailure() {

    }

    @Override
    public void onLoadList(ArrayList<CouponEntity> list) {

    }

    @Override
    public void onRefreshList(ArrayList<CouponEntity> list) {


    }

    @Override
    public void onNoData() {

    }

    @Override
    public void onNoMoreData() {

    }

    /**
     * The presenter's hint, total and rebate strings go to tv_home_cumulative_rebate,
     * tv_home_rebate and tv_home_balance respectively.
     */
    @Override
    public void onShowHint(String hint) {
        mtv_cumulative_rebate.setText(hint);
    }

    @Override
    public void onShowTotal(String total) {
        mtv_rebate.setText(total);
    }

    @Override
    public void onShowRebate(String rebate) {
        mtv_balance.setText(rebate);
    }

    /**
     * Returns when the box is empty or already holds the clipboard text, ignoring case; otherwise
     * a valid clipboard key replaces the text of both boxes and is searched with type 0.
     */
    @Override
    public void onSetRebateContent() {
        String clip = CommonUtils.getClipboardText();
        String searchText = met_search.getText().toString().trim();
        if (TextUtils.isEmpty(searchText) || searchText.equalsIgnoreCase(clip)) {
            return;
        }
        if (CommonUtils.isTaoKeyAvailable(clip)) {
            setText(met_search, clip);
            met_search.setSelection(clip.length());
            setText(met_search2, clip);
            met_search2.setSelection(clip.length());
            mPresenter.onSearch(clip, 0);
        }
    }

    @Override
    public void onShowHistoryTitle(String title) {
    }

    /**
     * An empty list shows the guide content and hides the list, keeping the old mList contents; a
     * non-empty one replaces mList, refreshes the adapter and scrolls to the top. The list must
     * not be null.
     */
    @Override
    public void onShowHistory(ArrayList<TaoKeyEntity> list) {
        if (list.size() == 0) {
            msv_img_content.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            msv_img_content.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mList.clear();
            mList.addAll(list);
            mAdapter.notifyDataSetChanged();
            mListView.scrollToPosition(0);
        }
    }

    @Override
    public void onStartAnim() {
        // Shows the host's loading dialog; the host must be a BaseActivity, and nothing happens
        // while detached.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.createDlg();
        }
    }

    @Override
    public void onStopAnim() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.closeDlg();
        }
    }

    /**
     * Both overloads hand the class, and the bundle if given, to BaseFragment's startIntent.
     */
    @Override
    public void startActivity(Class<?> clazz) {
        startIntent(clazz);
    }

    @Override
    public void startActivity(Class<?> clazz, Bundle bundle) {
        startIntent(clazz, bundle);
    }

    /**
     * Request code 1 with RESULT_OK carries the scan text in the "result" extra; it is searched
     * with type 1 and written raw into both boxes. mIsActivityBack makes the next onSearch keep
     * isJumpSearchPage false.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            if (!TextUtils.isEmpty(scanResult)) {
                mIsActivityBack = true;
                mSearchTaokey = scanResult;
                mLastEditText = scanResult;
                mPresenter.onSearch(mSearchTaokey, 1);
                met_search.setText(mSearchTaokey);
                met_search2.setText(mSearchTaokey);
            }
        }
    }

    @Override
    public void onDrawableLeftClick(View view) {
        doSearch();
    }

    /**
     * Posts the label change to the main looper, so callers on any thread can use it; returns
     * early when the view is not bound or the title is empty.
     */
    public void changeSginTitle(final String title) {
        if (mtv_sign == null || TextUtils.isEmpty(title)) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                mtv_sign.setText(title);
            }
        });
    }

    /**
     * Runs the same presenter code 5 as tapping the sign entry.
     */
    public void onSign() {
        if (mPresenter != null) {
            mPresenter.onClick(5);
        }
    }

    /**
     * Lets callers clear isJumpSearchPage from outside.
     */
    public void changeFlag() {
        mPresenter.isJumpSearchPage = false;
    }
}
