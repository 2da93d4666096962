/*
 * Hosts an AdvancedWebView that shows a product, coupon or order page, either in the view itself
 * or through the Alibc trade SDK in H5 or native mode, and builds login, rebate, coupon, share and
 * order-tracking UI around it. setView reads the intent extras, creates the web view and loads the
 * page, then update picks the bottom bar from login state and mType. For the goods type, a mode
 * dialog's animation end starts a rebate lookup whose result fills the rebate bar and opens a
 * coupon dialog. Pages call back through the "app" JavaScript object, and those calls are posted
 * to a main-looper handler. Payment results from the SDK are merged into the order list stored
 * under the user id.
 */
package com.obnetix.app.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.LoginService;
import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.fastjson.JSON;
import com.obnetix.app.ActivityTaskManager;
import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.entity.GoodsEntity;
import com.obnetix.app.entity.ShareEntity;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.interf.OnLoadingListener;
import com.obnetix.app.interf.OnRequestChangeListener;
import com.obnetix.app.model.OrderModel;
import com.obnetix.app.model.SearchModel;
import com.obnetix.app.ui.dialog.CouponDialog;
import com.obnetix.app.ui.dialog.CouponWebDialog;
import com.obnetix.app.ui.dialog.GoodsShareDialog;
import com.obnetix.app.ui.dialog.GoodsShareRebateDialog;
import com.obnetix.app.ui.dialog.OrderTrackingDialog;
import com.obnetix.app.ui.dialog.RebateModeDialog;
import com.obnetix.app.ui.dialog.TrackingCompleteDialog;
import com.obnetix.common.base.BaseActivity;
import com.obnetix.common.dialog.BaseDialog;
import com.obnetix.common.https.RequestHandler;
import com.obnetix.common.https.api.RequestApi;
import com.obnetix.common.https.entity.HttpResponse;
import com.obnetix.common.notification.Notification;
import com.obnetix.common.utils.CommonUtils;
import com.obnetix.common.utils.KeyboardUtils;
import com.obnetix.common.utils.LogUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import im.delight.android.webview.AdvancedWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 淘宝界面
 *
 */
public class TaoGoodsAct extends BaseActivity implements View.OnClickListener, im.delight.android.webview.AdvancedWebView.Listener,
        RebateModeDialog.OnAnimChangeListener, BaseDialog.OnButtonClickChangeListener, UMShareListener,
        OnLoadingListener {
    /**
     * Views bound by ButterKnife in initView; the web view and bottom bars are added at runtime
     * into mll_container.
     */
    @BindView(R.id.iv_webview_refresh)
    ImageView miv_refresh;
    @BindView(R.id.iv_webview_share)
    ImageView miv_share;
    @BindView(R.id.iv_share_tips)
    ImageView miv_share_tips;
    @BindView(R.id.pb_webtao_progress)
    ProgressBar mpb_progress;
    @BindView(R.id.ll_webtao_container)
    LinearLayout mll_container;
    @BindView(R.id.ll_share_rebate_container)
    LinearLayout mll_rebate_container;
    @BindView(R.id.tv_back_webview_tao)
    TextView mtv_back;
    @BindView(R.id.tv_title_webview_tao)
    TextView mtv_title;
    @BindView(R.id.tv_share_title)
    TextView mtv_share_title;
    @BindView(R.id.tv_exit_webview_tao)
    TextView mtv_exit;
    @BindView(R.id.ll_content_refresh)
    LinearLayout mll_refresh;
    /**
     * Created only in initWebView, which setView calls only when the intent has extras; set back
     * to null in onDestroy.
     */
    private AdvancedWebView mWebView;
    /**
     * Bottom bars, each inflated at most once and appended to mll_container below the web view,
     * then shown or hidden by update and setRebateInfo.
     */
    private View mView_not_login, mView_order_details, mView_rebate_info;
    private Button mBt_login;
    /**
     * This instance is the one handed to AlibcTrade.show in H5 mode; initWebView gives the web
     * view a separate new AppWebViewClient.
     */
    private AppWebViewClient mWebViewClient = new AppWebViewClient();
    /**
     * setView sets this to null before the first load, so openAitaobaoItem passes null as the
     * chrome client; the web view's own chrome client is the new instance set in initWebView.
     */
    private AppWebChromeClient mWebChromeClient = new AppWebChromeClient();
    //返利模式弹窗
    private RebateModeDialog mdialog = null;
    //优惠券
    private CouponDialog mCouponDialog = null;
    //优惠券URL弹窗
    private CouponWebDialog mCouponWebDialog;
    //弹窗分享
    private GoodsShareDialog mShareDialog;
    //分享+省
    private GoodsShareRebateDialog mShareRebateDialog;
    //分享商品信息
    private ShareEntity mShareEntity;
    //商品信息
    private GoodsEntity mEntity;
    //订单跟踪弹窗
    private OrderTrackingDialog mOrderTrackingDialog;
    //订单状态弹窗
    private TrackingCompleteDialog mTrackingCompleteDialog;
    /**
     * Runs on the main looper: bridge calls, rebate results and the delayed order-complete step
     * are posted here, and onDestroy clears it before the web view is torn down.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays 0 until the first successful order save; after that it holds the time of the last
     * scheduled completion and is never reset.
     */
    private long mDismissTime = 0;
    //类型
    private String mType = null;
    /**
     * Loaded only when the user is logged out at setView time.
     */
    private String mOpenid = null;
    private String mDetails = null;
    /**
     * mUrl also serves as the fallback address when setWebView gets an empty argument, and as the
     * reference page passed to bindAppBridge.
     */
    private String mUrl, mRate, mName;
    private String mRebate;
    private String mItem_id, mShop;
    private String mshare_title;
    private String mshare_info;
    private String mshare_text_info;
    /**
     * A non-null value makes setView and onPageFinished show the share-rebate container, which in
     * turn makes showShareDialog pick the rebate dialog.
     */
    private String sharetext;
    //1淘宝安卓APP 其他值淘宝H5
    private int mis_open_native;
    /**
     * 淘宝URL规则
     */
    public static final String KEY_TAOBAO_ORDER_DETAILS_URL = "http://h5.m.taobao.com/mlapp/odetail.html?bizOrderId=#&archive=false";
    /**
     * CPS商品跳转页
     */
    public static final String VALUE_TYPE_COM = "type_com";
    /**
     * 其他跳转页：使用WebView内核跳转
     */
    public static final String VALUE_TYPE_OTHER = "type_other";
    /**
     * 淘宝
     */
    public static final String VALUE_TYPE_TAO = "type_tao";
    /**
     * 淘宝支付成功
     */
    public static final String VALUE_TYPE_ORDER_SUCCESS = "order_success";
    /**
     * 淘宝订单跟踪
     */
    public static final String VALUE_TYPE_ORDER_TRACKING = "order_tracking";
    /**
     * Bundle keys read in setView; a missing KEY_TAO_ID hides the share icon, and KEY_TAO_TYPE
     * selects the branches in update, setWebView and onPageFinished.
     */
    public static final String KEY_TAO_URL = "tao_url";
    public static final String KEY_TAO_TYPE = "tao_type";
    public static final String KEY_TAO_ID = "id";
    public static final String KEY_TAO_RATE = "rate";
    public static final String KEY_TAO_DETAILSE = "details";
    public static final String KEY_TAO_REBATE = "rebate";
    public static final String KEY_TAO_OPENID = "openid";
    public static final String KEY_TAO_NAME = "tao_name";
    /**
     * When present, its text becomes the share title and the share-rebate container is made
     * visible.
     */
    public static final String KEY_SHARE_TEXT = "share_text";
    public static final String KEY_SHARE_TEXT_INFO = "share_text_info";

    /**
     * This value and KEY_SHARE_TITLE and KEY_SHARE_TEXT_INFO are passed to the rebate share dialog
     * by showShareDialog.
     */
    public static final String KEY_SHARE_INFO = "share_info";
    public static final String KEY_SHARE_TITLE = "share_title";
    /**
     * 1淘宝安卓APP 其他值淘宝H5
     */
    public static final String KEY_IS_OPEN_NATIVE = "is_open_native";
    //来源店铺
    public static final String KEY_TAO_SHOP = "shop";
    /**
     * Dismisses the rebate-mode and coupon dialogs and the soft keyboard before the base pause, so
     * none stay attached while the screen is in the background.
     */
    @Override
    protected void onPause() {
        if (mdialog != null) {
            mdialog.dismissDialog();
        }
        if (mCouponDialog != null) {
            mCouponDialog.dismissDialog();
        }
        KeyboardUtils.hideSoftInput(this);
        super.onPause();
    }

    /**
     * Reloads on every return, including after the login screen or the native trade app, so the
     * page reflects changes made elsewhere; the focus request lets the page take touch and key
     * input again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.reload();
            mWebView.requestFocusFromTouch();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending posts are removed first so that no bridge or timer runnable touches the web view
        // after it is destroyed below.
        mHandler.removeCallbacksAndMessages(null);
        AlibcTradeSDK.destory();
        if (mdialog != null) {
            mdialog.dismissDialog();
        }
        if (mCouponDialog != null) {
            mCouponDialog.dismissDialog();
        }
        // The web view is detached from its parent before destroy; turning off JavaScript and
        // stopping the load keep the page from calling the bridge during teardown.
        if (mll_container != null) {
            mll_container.removeAllViews();
        }
        if (mWebView != null) {
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_webview_tao);
        // Only sets the layout and binds views; setListener calls mWebView.setListener, so it
        // depends on setView having created the web view.
        ButterKnife.bind(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to the share API and the login CallbackContext so their flows can
        // finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        CallbackContext.onActivityResult(requestCode, resultCode, data);
        // The switch tests resultCode rather than requestCode; a result code of 101 re-runs update
        // to refresh the bottom bar for the new login state.
        switch (resultCode) {
            case 101:
                update();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history first and reveals the exit button once the user has gone
        // back; with no history it finishes. Returning true consumes the key either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                mtv_exit.setVisibility(View.VISIBLE);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setView() {
        setActivityName(TaoGoodsAct.class.getSimpleName());
        //设置返回样式
        final Drawable back = ContextCompat.getDrawable(this, R.drawable.ic_back);
        // setCompoundDrawables draws with the drawable's own bounds, so a 25dp square is set here
        // first.
        back.setBounds(0, 0, CommonUtils.dip2px(25), CommonUtils.dip2px(25));
        mtv_back.setCompoundDrawables(back, null, null, null);
        //设置加载进度条
        mpb_progress.setIndeterminate(false);
        mpb_progress.setMax(100);
        mpb_progress.setProgress(0);
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is read or loaded, and the web view is never created.
        if (null == bundle) return;
        mWebChromeClient = null;
        //初始化WebView
        initWebView();
        // mType is read before the URL so that setWebView already knows whether to load directly
        // or through the SDK.
        if (bundle.containsKey(KEY_TAO_TYPE)) mType = bundle.getString(KEY_TAO_TYPE);
        if (bundle.containsKey(KEY_TAO_NAME)) {
            mName = bundle.getString(KEY_TAO_NAME);
            if (!TextUtils.isEmpty(mName)) mtv_title.setText(mName);
        }
        if (bundle.containsKey(KEY_TAO_URL)) {
            //加载地址
            mUrl = bundle.getString(KEY_TAO_URL);
            // The page is loaded here, before the rate, id and share extras are read below.
            setWebView(mUrl);
        }
        // While logged out, the openid value is loaded as a second address after mUrl.
        if (bundle.containsKey(KEY_TAO_OPENID)) {
            //加载ID
            mOpenid = bundle.getString(KEY_TAO_OPENID);
            //没有登录
            if (!UserEntity.isLogin()) setWebView(mOpenid);
        }
        if (bundle.containsKey(KEY_TAO_RATE)) mRate = bundle.getString(KEY_TAO_RATE);
        if (bundle.containsKey(KEY_TAO_DETAILSE)) mDetails = bundle.getString(KEY_TAO_DETAILSE);
        if (bundle.containsKey(KEY_TAO_REBATE)) {
            mRebate = bundle.getString(KEY_TAO_REBATE);
        }
        // With no item id there is nothing to share, so the share icon stays hidden.
        if (bundle.containsKey(KEY_TAO_ID)) {
            mItem_id = bundle.getString(KEY_TAO_ID);
        } else {
            miv_share.setVisibility(View.INVISIBLE);
        }
        // Runs before the shop and share extras are read; it uses only mType, mRate and login
        // state.
        update();
        if (bundle.containsKey(KEY_TAO_SHOP)) mShop = bundle.getString(KEY_TAO_SHOP);
        if (bundle.containsKey(KEY_SHARE_TITLE)) mshare_title = bundle.getString(KEY_SHARE_TITLE);
        // A share text shows the tips icon and the rebate container immediately, and
        // onPageFinished shows them again on the goods-details title.
        if (bundle.containsKey(KEY_SHARE_TEXT)) {
            sharetext = bundle.getString(KEY_SHARE_TEXT);
            mtv_share_title.setText(sharetext);
            miv_share_tips.setVisibility(View.VISIBLE);
            mll_rebate_container.setVisibility(View.VISIBLE);
        }
        if (bundle.containsKey(KEY_SHARE_TEXT_INFO))
            mshare_text_info = bundle.getString(KEY_SHARE_TEXT_INFO);
        if (bundle.containsKey(KEY_SHARE_INFO)) mshare_info = bundle.getString(KEY_SHARE_INFO);
        // Read after the first load, using getInt, which returns 0 when the value is missing.
        if (bundle.containsKey(KEY_IS_OPEN_NATIVE))
            mis_open_native = bundle.getInt(KEY_IS_OPEN_NATIVE);
        isShowTips= true;
    }

    private void getShareInfo() {
        // With no item id the share button does nothing.
        if (mItem_id == null) return;
        // The share entity is fetched once per screen and reused on later taps.
        if (mShareEntity == null) {
            onLoading();
            // Shows the loading dialog until one of the three callbacks closes it; the class name
            // is passed as the request tag.
            RequestApi.getItemShareInfo(mItem_id, new RequestHandler() {
                @Override
                public void onSucceed(HttpResponse response) {
                    onComplete();
                    try {
                        // On a parse error the cache is cleared, so the next tap fetches again.
                        mShareEntity = new ShareEntity();
                        mShareEntity.fromJson(response.data);
                        showShareDialog();
                    } catch (Exception e) {
                        mShareEntity = null;
                        e.printStackTrace();
                    }

                }

                // A server error only closes the loading dialog; only a network failure shows a
                // toast.
                @Override
                public void onError(HttpResponse response) {
                    onComplete();
                }

                @Override
                public void onFailure() {
                    onComplete();
                    Notification.showToastMsg(R.string.network_request_error);
                }
            }, TaoGoodsAct.class.getSimpleName());
        } else {
            showShareDialog();
        }
    }

    private void showShareDialog() {
        //没有查询到商品数据
        if (isFinishing() || mShareEntity == null) return;
        // The plain share dialog is used only while the rebate container is INVISIBLE; any other
        // visibility selects the rebate dialog.
        if (mll_rebate_container.getVisibility() == View.INVISIBLE) {
            // Each dialog is built once and gets the share entity only when built, which matches
            // the single cached mShareEntity.
            if (mShareDialog == null) {
                mShareDialog = new GoodsShareDialog(TaoGoodsAct.this);
                mShareDialog.setShareEntity(mShareEntity);
                mShareDialog.setUMShareListener(TaoGoodsAct.this);
                mShareDialog.setOnLoadingListener(TaoGoodsAct.this);
            }
            mShareDialog.showDialog();
        } else {
            if (mShareRebateDialog == null) {
                mShareRebateDialog = new GoodsShareRebateDialog(TaoGoodsAct.this);
                mShareRebateDialog.setShareEntity(mShareEntity);
                mShareRebateDialog.setUMShareListener(TaoGoodsAct.this);
                mShareRebateDialog.setOnLoadingListener(TaoGoodsAct.this);
            }
            mShareRebateDialog.showDialog();
            // The rebate texts are applied on every show, after showDialog.
            mShareRebateDialog.setShareRebateInfo(mshare_title, mshare_info, mshare_text_info);
        }
    }

    /**
     * 初始化监听器
     */
    @Override
    protected void setListener() {
        mWebView.setListener(this, this);
        mtv_back.setOnClickListener(this);
        mll_refresh.setOnClickListener(this);
        mtv_exit.setOnClickListener(this);
        // mBt_login exists only if update inflated the logged-out bar during setView; otherwise it
        // is null and skipped.
        if (mBt_login != null) mBt_login.setOnClickListener(this);
        miv_share.setOnClickListener(this);
        miv_refresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Same behaviour as the back key: step back in history and reveal exit, or finish.
            case R.id.tv_back_webview_tao:
                //WebPage页回退
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    mtv_exit.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
                break;
            case R.id.tv_exit_webview_tao:
                finish();
                break;
            case R.id.tv_order_details:
                // Returns to the main screen: every other activity is closed, tab "d" is selected,
                // a refresh-order broadcast is sent, and this screen finishes.
                ActivityTaskManager.getInstance().closeAllActivityExceptOne(MainAct.class.getSimpleName());
                MainAct act = (MainAct) ActivityTaskManager.getInstance().getActivity(MainAct.class.getSimpleName());
                if (act != null) act.selectTab("d");
                intent = new Intent();
                intent.setAction("com.obnetix.app.intent.action.REFRESH.ORDER");
                sendBroadcast(intent);
                finish();
                break;
            // Request code 101 here matches the result code that onActivityResult checks.
            case R.id.btn_base_bottom_not_login:
                intent = new Intent(this, LoginAct.class);
                startActivityForResult(intent, 101);
                break;
            case R.id.iv_webview_share:
                // If the storage permission is not yet granted, a request is issued and this tap
                // stops there; sharing goes ahead only on a later tap once the permission is
                // granted.
                if (!requestReadPermission()) return;
                getShareInfo();
                break;
            // The rebate bar root is given this activity as its click listener in setRebateInfo,
            // and a tap reopens the coupon dialog.
            case R.id.ll_bottom_rebate:
                showCouponDialog();
                break;
            // Both the empty-page area and the toolbar refresh icon reload the current page.
            case R.id.ll_content_refresh:
            case R.id.iv_webview_refresh:
                mWebView.reload();
                break;
            default:
        }
    }

    private void initWebView() {
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Weight 1 makes the web view fill the space left after the bottom bars that are later
        // added to the same LinearLayout.
        params.weight = 1;
        mWebView = new AdvancedWebView(this);
        mll_container.addView(mWebView, params);
        final WebSettings settings = mWebView.getSettings();
        // Offline, cached copies are used even when stale, so a previously seen page can still
        // show.
        if (CommonUtils.isNetworkAvailable()) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // From KitKat on, images load at once and drawing is hardware-layered; older versions use
        // a software layer and do not load images automatically.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            settings.setLoadsImagesAutomatically(false);
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        settings.setUseWideViewPort(false);
        settings.setDefaultTextEncodingName("utf-8");
        // JavaScript must be on for the pages to reach the "app" bridge object added next.
        settings.setJavaScriptEnabled(true);
        //添加js调用
        mWebView.addJavascriptInterface(new AppInterface(), "app");
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // These are fresh client instances, separate from the mWebViewClient and mWebChromeClient
        // fields.
        mWebView.setWebViewClient(new AppWebViewClient());
        mWebView.setWebChromeClient(new AppWebChromeClient());
    }

    /**
     * 设置H5链接地址
     */
    public void setWebView(String url) {
        // An empty or null argument falls back to mUrl.
        if (TextUtils.isEmpty(url)) url = mUrl;
        // Only VALUE_TYPE_OTHER, matched ignoring case, loads directly in the view; every other
        // type, including null, goes through the trade SDK.
        if (VALUE_TYPE_OTHER.equalsIgnoreCase(mType)) {
            mWebView.loadUrl(url);
        } else {
            openAitaobaoItem(url, null, null, null);
        }
    }


    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {
        // A finished page makes the web view visible again and hides the progress bar.
        if (mWebView != null) mWebView.setVisibility(View.VISIBLE);
        if (mpb_progress != null) mpb_progress.setVisibility(View.GONE);
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        // The view stays hidden until a later page finishes loading.
        mWebView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    /**
     * Called when the rebate-mode dialog's animation ends. With an empty id the default rebate bar
     * is shown; if the screen is finishing, the else branch calls getRebateInfo, which returns at
     * once on the empty id, so nothing is shown.
     */
    @Override
    public void onAnimEnd() {
        //没有商品ID时不查询返利信息
        if (TextUtils.isEmpty(mItem_id)&&!isFinishing()) {
            showView(null);
        } else {
            getRebateInfo(mItem_id);
        }
    }

    @Override
    public void onClickSure() {
        // The coupon dialog's confirm button opens the coupon URL through setWebView, which uses
        // the SDK unless the type is VALUE_TYPE_OTHER.
        if (null != mEntity && !TextUtils.isEmpty(mEntity.coupon_url))
            setWebView(mEntity.coupon_url);
    }

    @Override
    public void onClickCancel() {

    }

    @Override
    public void onClickCopy() {

    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Every share outcome closes the loading dialog opened through onLoading; only success
        // shows the toast.
        closeDlg();
        Notification.showToastMsg(R.string.str_sign_share);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        closeDlg();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        closeDlg();
    }

    /**
     * 显示加载
     */
    @Override
    public void onLoading() {
        // Used by the share dialogs and by getShareInfo around their requests, paired with
        // onComplete.
        createDlg();
    }

    /**
     * 隐藏加载
     */
    @Override
    public void onComplete() {
        closeDlg();
    }

    /**
     * WebView里面的方法
     */
    private class AppInterface {
        /**
         * Exposed to pages as window.app; each method is called with the page's arguments.
         */
        @JavascriptInterface
        public void collect_tb_trade(final String orderIds) {
            // The page calls from a thread of its own; dialogs and the web view run on the main one.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The tracking dialog is built once and reused for later reports.
                    if (mOrderTrackingDialog == null) mOrderTrackingDialog = new OrderTrackingDialog(TaoGoodsAct.this);
                    mOrderTrackingDialog.showDialog();
                    // Clearing the handler cancels any completion step still pending from an
                    // earlier report, so only the newest save can finish the tracking flow.
                    mHandler.removeCallbacksAndMessages(null);
                    //保存订单号
                    saveOrderTrackingInfo(orderIds);
                }
            });
        }

        /**
         * Lets a page open an item or URL through the SDK with its own adzone id, app key and pid;
         * the flag argument is not read.
         */
        @JavascriptInterface
        public void open_tb_native(int flag, final String url, final String adzoneid, final String taokeAppkey, final String pid) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    openAitaobaoItem(url, adzoneid, taokeAppkey, pid);
                }
            });
        }

        @JavascriptInterface
        public void open_tb_auth(final String url) {
            // On success the page's URL opens in WebAct under the key "url"; on failure a toast
            // reports that authorization was cancelled.
            MemberSDK.getService(LoginService.class).auth(new LoginCallback() {
                @Override
                public void onSuccess(Session session) {
                    //显示授权后的页面
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    startIntent(WebAct.class, bundle);
                }

                @Override
                public void onFailure(int failureCode, String failureMsg) {
                    Notification.showToastMsg("授权取消");
                }
            });
        }

    }

    private class AppWebViewClient extends WebViewClient {
        /**
         * Returns true, so the view does not load it, for a null URL or any scheme other than http
         * or https; for http and https it defers to the base class, which returns false and lets
         * the view load the page.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            // Only pages on the site this screen was opened for may call the app.
            CommonUtils.bindAppBridge(webview, url, mUrl, new AppInterface());
            return url == null || !url.startsWith("http://") && !url.startsWith("https://") || super.shouldOverrideUrlLoading(webview, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // On order-tracking screens the stored "trade_js" script runs in the finished page as
            // a javascript: URL.
            String js = AppApplication.get("trade_js", null);
            if (VALUE_TYPE_ORDER_TRACKING.equals(mType) && !TextUtils.isEmpty(js))
                mWebView.loadUrl("javascript:" + js);
            // The share controls appear only while the title still reads the goods-details string
            // that update sets; a page title from onReceivedTitle replaces it and switches the
            // toolbar to the refresh icon.
            if (AppApplication.sResource.getString(R.string.str_goods_details).equals(mtv_title.getText().toString())) {
                miv_share.setVisibility(View.VISIBLE);
                miv_refresh.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(sharetext)) {
                    miv_share_tips.setVisibility(View.VISIBLE);
                    mll_rebate_container.setVisibility(View.VISIBLE);
                }
            } else {
                miv_share.setVisibility(View.GONE);
                miv_share_tips.setVisibility(View.GONE);
                mll_rebate_container.setVisibility(View.INVISIBLE);
                miv_refresh.setVisibility(View.VISIBLE);
            }

        }
    }

    private class AppWebChromeClient extends WebChromeClient {

        /**
         * Empty titles leave the current title in place.
         */
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(title)) setText(mtv_title, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // For example, 30 shows the bar at 30, 80 updates to 80 without changing visibility,
            // and 100 hides it; a new load becomes visible again once progress is 50 or below.
            if (100 == newProgress) {
                mpb_progress.setVisibility(View.GONE);
                mpb_progress.setProgress(100);
            } else if (newProgress > 50) {
                mpb_progress.setProgress(newProgress);
            } else {
                mpb_progress.setVisibility(View.VISIBLE);
                mpb_progress.setProgress(newProgress);
            }
        }

        /**
         * The alert text is shown as a toast; returning true tells the view the alert is handled,
         * so no system dialog appears.
         */
        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
            Notification.showToastMsg(message);
            return true;
        }
    }

    /**
     * 显示页面
     */
    public void update() {
        // Builds or toggles the bottom area: when logged in, the goods type gets the goods title
        // and the rebate-mode dialog, and the order-success type gets the order-details bar; when
        // logged out, the login bar is shown.
        if (UserEntity.isLogin()) {
            if (mView_not_login != null)
                mView_not_login.setVisibility(View.GONE);
            // The animation listener is registered on every call, after the dialog is shown;
            // onAnimEnd then starts the rebate lookup.
            if (VALUE_TYPE_TAO.equals(mType)) {
                //设置标题栏名字
                mtv_title.setText(R.string.str_goods_details);
                //显示返利模式弹窗
                if (mdialog == null) mdialog = new RebateModeDialog(this);
                mdialog.showDialog();
                mdialog.setAnimListener(this);
                if (mView_order_details != null) mView_order_details.setVisibility(View.GONE);
            } else if (VALUE_TYPE_ORDER_SUCCESS.equalsIgnoreCase(mType)) {
                // A 45dp bar whose order-details text is handled by onClick and leads back to the
                // main screen.
                if (mView_order_details == null) {
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(45));
                    mView_order_details = getLayoutInflater().inflate(R.layout.base_bottom_order_details, mll_container, false);
                    TextView tv_order = mView_order_details.findViewById(R.id.tv_order_details);
                    mll_container.addView(mView_order_details, params);
                    tv_order.setOnClickListener(this);
                }
                if (mView_rebate_info != null) mView_rebate_info.setVisibility(View.GONE);
            }
        } else {
            // The logged-out bar is 35dp and is inflated only once; after a later login, update
            // hides it instead of removing it.
            if (mView_not_login == null) {
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(35));
                mView_not_login = getLayoutInflater().inflate(R.layout.base_bottom_not_login, mll_container, false);
                TextView tv_hint = mView_not_login.findViewById(R.id.hint_base_bottom_not_login);
                mBt_login = mView_not_login.findViewById(R.id.btn_base_bottom_not_login);
                mll_container.addView(mView_not_login, params);
                // The literal "35%" in the hint is replaced by the rate extra; for example, a rate
                // of "20%" makes the hint show 20% instead.
                if (!TextUtils.isEmpty(mRate)) {
                    String hint = AppApplication.sResource.getString(R.string.str_rebate_hint_not_login);
                    tv_hint.setText(hint.replace("35%", mRate));
                }
                if (mView_order_details != null) mView_order_details.setVisibility(View.GONE);
            }
        }
    }

    private void getRebateInfo(final String itemId) {
        if (TextUtils.isEmpty(itemId)) return;
        //优惠券
        new SearchModel().onGetRebateInfo(itemId, new OnRequestChangeListener<GoodsEntity>() {
            @Override
            public void onSuccess(GoodsEntity entity) {
                // mEntity is stored before showView so that the coupon dialogs and onClickSure can
                // use it.
                mEntity = entity;
                showView(entity);
            }

            @Override
            public void onFailure() {
                showView(null);
            }

            @Override
            public void onError() {
                showView(null);
            }
        });
    }

    /**
     * 设置返利信息
     */
    private void setRebateInfo(GoodsEntity entity) {
        // The bar is inflated once and made clickable; later calls only rewrite its texts.
        if (mView_rebate_info == null) {
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(35));
            mView_rebate_info = getLayoutInflater().inflate(R.layout.base_bottom_rebate, mll_container, false);
            mView_rebate_info.setOnClickListener(this);
            mll_container.addView(mView_rebate_info, params);
        }
        TextView rate = mView_rebate_info.findViewById(R.id.tv_bottom_rate);
        TextView details = mView_rebate_info.findViewById(R.id.tv_bottom_details);
        String hint = AppApplication.sResource.getString(R.string.str_rebate_hint);
        // A coupon of "0" counts as no coupon.
        if (null != entity && !TextUtils.isEmpty(entity.coupon) && !entity.coupon.equalsIgnoreCase("0")) {
            String sure = "领券减" + entity.coupon + "元";
            hint = sure + "\n" + AppApplication.sResource.getString(R.string.str_rebate_hint_have_coupon);
            SpannableString sp = new SpannableString(hint);
            sp.setSpan(new AbsoluteSizeSpan(CommonUtils.dip2px(10)), 0, sure.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, sure.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // For coupon "5", sure is "领券减5元" with 5 characters: the yellow 10dp span covers 0 to
            // 5, the newline sits at 5, and the 11dp span covers 6 to the end.
            sp.setSpan(new AbsoluteSizeSpan(CommonUtils.dip2px(11)), sure.length() + 1, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rate.setText(sp);
        } else {
            SpannableString sp = new SpannableString(hint);
            // The hint resource must be at least 12 characters long, since setSpan throws when the
            // end passes the text length.
            sp.setSpan(new AbsoluteSizeSpan(CommonUtils.dip2px(13)), 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rate.setText(sp);
        }
        // Each time the bar is filled, the coupon dialog opens automatically if mEntity has coupon
        // data.
        showCouponDialog();
        Drawable ic_rebate = ContextCompat.getDrawable(this, R.drawable.ic_rebate2);
        // The icon is drawn at half its minimum size; for example, 40x40 becomes 20x20.
        ic_rebate.setBounds(0, 0, (int) (ic_rebate.getMinimumWidth() * 0.5), (int) (ic_rebate.getMinimumHeight() * 0.5));
        details.setCompoundDrawablePadding(CommonUtils.dip2px(5));
        details.setCompoundDrawables(ic_rebate, null, null, null);
        // The details text prefers the fetched commission, then the details extra, then the rebate
        // extra.
        if (null != entity && !TextUtils.isEmpty(entity.commission)) {
            details.setText(entity.commission);
        } else if (!TextUtils.isEmpty(mDetails)) {
            details.setText(mDetails);
        } else {
            details.setText(mRebate);
        }

    }

    /**
     * 显示优惠券
     */
    private void showCouponDialog() {
        //无优惠券信息过来
        if (null == mEntity) return;
        //优惠券地址不为空，则进行加载优惠券页
        if (!TextUtils.isEmpty(mEntity.coupon_url)) {
            // A coupon URL takes priority over a coupon value, and the web dialog is shown instead
            // of the native one.
            showCouponWebDialog();
            //优惠券显示自己的页面
        } else if (!TextUtils.isEmpty(mEntity.coupon) && !mEntity.coupon.equalsIgnoreCase("0")) {
            // The native coupon dialog is created once, with this activity handling its buttons
            // through onClickSure.
            if (mCouponDialog == null) {
                mCouponDialog = new CouponDialog(this);
                mCouponDialog.setOnButtonClickChangeListenr(this);
            }
            mCouponDialog.showDialog();
            // The shop extra overwrites the fetched shop name on mEntity itself before the dialog
            // reads it.
            if (!TextUtils.isEmpty(mShop)) mEntity.shop_name = mShop;
            mCouponDialog.setInfo(mEntity);
        }
    }

    /**
     * 显示优惠券加载页面
     */
    private void showCouponWebDialog() {
        //先判断淘宝账号是否登录
        final AlibcLogin alibcLogin = AlibcLogin.getInstance();
        //未登录
        if (!alibcLogin.isLogin()) {
            // When the store account is logged out, the coupon page opens only after a successful
            // login; a failed login shows a toast.
            alibcLogin.showLogin(new AlibcLoginCallback() {
                @Override
                public void onSuccess(int i) {
                    // The dialog is shown before its URL and info are set, in both branches.
                    if (mCouponWebDialog == null) mCouponWebDialog = new CouponWebDialog(TaoGoodsAct.this);
                    mCouponWebDialog.showDialog();
                    mCouponWebDialog.setUrl(mEntity.coupon_url);
                    mCouponWebDialog.setInfo(mEntity);
                }

                @Override
                public void onFailure(int i, String s) {
                    Notification.showToastMsg(R.string.auth_failure);
                }
            });
            //已经登录
        } else {
            if (mCouponWebDialog == null) mCouponWebDialog = new CouponWebDialog(TaoGoodsAct.this);
            mCouponWebDialog.showDialog();
            mCouponWebDialog.setUrl(mEntity.coupon_url);
            mCouponWebDialog.setInfo(mEntity);
        }
    }

    /**
     * 显示页面
     */
    private void showView(final GoodsEntity entity) {
        // Results arrive from request callbacks, so the UI work is posted to the main looper; in
        // native mode, where mis_open_native is 1, the rebate bar is never built.
        if (!isFinishing() && mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (0 == mis_open_native) setRebateInfo(entity);
                }
            });
        }
    }

    /**
     * 请求写存储权限
     */
    public boolean requestReadPermission() {
        // Returns true only when already granted; otherwise it requests the permission with
        // request code 0 and returns false.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        return false;
    }

    /**
     * 保存订单跟踪信息
     */
    private void saveOrderTrackingInfo(String order_ids) {
        // Each successful save starts or restarts a 5-second wait before the completion dialog, so
        // reports that come close together end in a single completion.
        new OrderModel().onSaveOrderTrackingInfo(order_ids, new OnRequestChangeListener<String>() {
            @Override
            public void onSuccess(final String orderId) {
                // The first success starts the window. For example, a success at 0 s schedules
                // completion at 5 s; one at 2 s falls inside the window, resets it and schedules
                // completion at 7 s; one 5 s or more after the last reset completes at once.
                if (0 == mDismissTime) {
                    mDismissTime = System.currentTimeMillis();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onOrderComplete(orderId);
                        }
                    }, 5000);
                } else if (System.currentTimeMillis() - mDismissTime >= 5000) {
                    onOrderComplete(orderId);
                } else {
                    mDismissTime = System.currentTimeMillis();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onOrderComplete(orderId);
                        }
                    }, 5000);
                }
            }

            @Override
            public void onFailure() {
                // mOrderTrackingDialog is created in collect_tb_trade before any save starts, so
                // it exists in both failure callbacks.
                mOrderTrackingDialog.dismissDialog();
            }

            @Override
            public void onError() {
                mOrderTrackingDialog.dismissDialog();
            }
        });
    }

    /**
     * The tracking dialog is closed only if it is still showing, and then the completion dialog
     * shows the returned order id.
     */
    private void onOrderComplete(String orderId) {
        if (mOrderTrackingDialog != null && mOrderTrackingDialog.isDialogShowing())
            mOrderTrackingDialog.dismissDialog();
        // The completion dialog is built once and uses mOnButtonClickListener, not this activity's
        // own onClickSure used by the coupon dialog.
        if (mTrackingCompleteDialog == null) {
            mTrackingCompleteDialog = new TrackingCompleteDialog(this);
            mTrackingCompleteDialog.setOnButtonClickChangeListenr(mOnButtonClickListener);
        }
        mTrackingCompleteDialog.showDialog();
        mTrackingCompleteDialog.setText(orderId);
    }

    /**
     * 使用百川原生系统
     */
    private void openAitaobaoItem(String url, String adzoneid, String taokeAppkey, String pid) {
        // Skips the load when a late post arrives after the screen is finishing or destroyed, or
        // after onDestroy has cleared the web view.
        if (isFinishing() || isDestroyed() || mWebView == null)
            return;
        Map<String, String> exParam = new HashMap<>();
        exParam.put("isv_code", "appisvcode");
        AlibcBasePage page;
        if (url.startsWith("http")) {
            page = new AlibcPage(url);
        } else {
            page = new AlibcDetailPage(url);
        }
        AlibcShowParams params;
        // 1 opens in the store's native app; any other value renders H5 pages inside mWebView.
        if (1 == mis_open_native) {
            params = new AlibcShowParams(OpenType.Native, false); //opentype，详情页打开方式
        } else {
            params = new AlibcShowParams(OpenType.H5, false); //opentype，详情页打开方式
        }
        // The current user's uid becomes the affiliate union id; adzone id, pid and app key come
        // from the page when it supplies them.
        String userId = String.valueOf(UserEntity.getCurUser().uid);
        AlibcTaokeParams taokeParams = new AlibcTaokeParams();//淘客参数
        taokeParams.unionId = userId;
        if (!TextUtils.isEmpty(adzoneid)) taokeParams.adzoneid = adzoneid;
        // Without a pid from the page, the stored "aitaobao_pid" setting is used, with the literal
        // shown here as its default.
        if (TextUtils.isEmpty(pid)) {
            taokeParams.pid = AppApplication.get("aitaobao_pid", "YOUR_AITAOBAO_PID");
        } else {
            taokeParams.pid = pid;
        }
        // extraParams is created only when a taoke app key is given.
        if (!TextUtils.isEmpty(taokeAppkey)) {
            taokeParams.extraParams = new HashMap<>();
            taokeParams.extraParams.put("taokeAppkey", taokeAppkey);
        }
        // Native mode passes no web view; H5 mode passes mWebView with the mWebViewClient field
        // and the mWebChromeClient field.
        if (1 == mis_open_native) {
            AlibcTrade.show(TaoGoodsAct.this, page, params, taokeParams, exParam, mAlibcTradeCallback);
        } else {
            AlibcTrade.show(TaoGoodsAct.this, mWebView, mWebViewClient, mWebChromeClient, page, params, taokeParams, exParam, mAlibcTradeCallback);
        }
    }

    /**
     * 订单跟踪完成弹窗的按钮回调
     */
    private BaseDialog.OnButtonClickChangeListener mOnButtonClickListener = new BaseDialog.OnButtonClickChangeListener() {
        // Confirming on the tracking-complete dialog broadcasts the order-refresh action and
        // closes every activity except the main one, this screen included.
        @Override
        public void onClickSure() {
            Intent intent = new Intent();
            intent.setAction("com.obnetix.app.intent.action.REFRESH.ORDER");
            sendBroadcast(intent);
            ActivityTaskManager.getInstance().closeAllActivityExceptOne(MainAct.class.getSimpleName());
        }

        @Override
        public void onClickCancel() {

        }

        @Override
        public void onClickCopy() {

        }
    };

    /**
     * 淘宝百川订单回调
     */
    private AlibcTradeCallback mAlibcTradeCallback = new AlibcTradeCallback() {
        // Failures are only logged, with their code and message.
        @Override
        public void onFailure(int code, String msg) {
            LogUtils.e("AlibcTrade Error ：" + code + "错误信息 ：" + msg);
        }

        @Override
        public void onTradeSuccess(AlibcTradeResult tradeResult) {
            LogUtils.e("TradeResult =" + tradeResult.toString());
            // Only pay results are handled; any other result type is only logged.
            if (tradeResult.resultType == AlibcResultType.TYPEPAY) {
                List<String> paySuccessOrders = tradeResult.payResult.paySuccessOrders;
                // The orders of this payment alone decide whether its page opens.
                int paid = paySuccessOrders.size();
                String uid = String.valueOf(UserEntity.getCurUser().uid);
                String strOrders = AppApplication.get(uid, null);
                // Earlier orders saved under the uid are appended after the new ones, so index 0
                // stays an order from this payment. String.valueOf turns elements that fastjson
                // parsed as numbers back into text.
                if (!TextUtils.isEmpty(strOrders)) {
                    List<String> lists = JSON.parseObject(strOrders, List.class);
                    for (int i = 0; i < lists.size(); i++) {
                        paySuccessOrders.add(String.valueOf(lists.get(i)));
                    }
                }
                // The merged list replaces the stored JSON under the uid and is also passed to
                // CommonUtils.saveOrders.
                AppApplication.set(uid, JSON.toJSONString(paySuccessOrders));
                CommonUtils.saveOrders(uid, paySuccessOrders, null);
                // For example, paying order A with B and C already stored saves [A, B, C] and
                // opens A's detail page; paying two orders at once opens no page.
                if (paid == 1) {
                    // The "#" in the URL template is replaced by the paid order id, and the page
                    // opens as an order-success screen of this activity with rebate mode off.
                    String orderUrl = KEY_TAOBAO_ORDER_DETAILS_URL.replace("#", paySuccessOrders.get(0) + "");
                    CommonUtils.openConGoodsAct(TaoGoodsAct.this
                            , AppApplication.sResource.getString(R.string.str_order_pay_success)
                            , orderUrl, VALUE_TYPE_ORDER_SUCCESS, null, null, null, null, null, null, null, 0);
                }
            }
        }
    };

}
