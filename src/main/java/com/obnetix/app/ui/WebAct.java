/*
 * Hosts a general web page in a WebView built at runtime and exposes the presenter to the page's
 * scripts as the object "app". Extras on the start intent set the URL, a fixed title, whether back
 * walks page history, and a JD mode with a script that runs after each page load. The first load
 * sends headers describing the user, screen, device and app. Presenter callbacks come back through
 * the view contract to reload, run scripts, open screens, request permissions or open Taobao items
 * through the Baichuan trade SDK. Order ids from JD page URLs and Taobao payments are merged into
 * a per-user JSON list in app storage.
 */
package com.obnetix.app.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.fastjson.JSON;
import com.obnetix.app.ActivityTaskManager;
import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.WebViewContract;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.presenter.WebViewPresenter;
import com.obnetix.common.base.BaseActivity;
import com.obnetix.common.notification.Notification;
import com.obnetix.common.utils.CommonUtils;
import com.obnetix.common.utils.DeviceUtils;
import com.obnetix.common.utils.KeyboardUtils;
import com.obnetix.common.utils.LogUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内置一个webView，并绑定主流程presenter，用以通用的H5的页面加载
 */

public class WebAct extends BaseActivity implements View.OnClickListener, WebViewContract.View {

    @BindView(R.id.ll_webview_content)
    LinearLayout mll_content;

    /**
     * Created with this activity as its view; the same instance is also handed to the page as the
     * JavaScript object "app" and runs the pending call after the phone permission is granted.
     */
    private final WebViewPresenter mPresenter = new WebViewPresenter(this);

    @BindView(R.id.iv_actionbar_back)
    ImageView miv_back;

    @BindView(R.id.iv_actionbar_right)
    ImageView miv_right;

    @BindView(R.id.tv_actionbar_close)
    TextView mtv_close;

    @BindView(R.id.tv_actionbar_back)
    TextView mtv_back;

    @BindView(R.id.tv_actionbar_title)
    TextView mtv_title;

    @BindView(R.id.pb_webview_progress)
    ProgressBar mProgressBar;

    /**
     * Created in code, not in the layout; it is null before setView and after onDestroy, and
     * onPageFinished and openAitaobaoItem check for that.
     */
    private WebView mWebView;

    /**
     * onResume turns this from false to true on the first resume, so only a later resume can run
     * the page's refresh hook.
     */
    private boolean mIs_refresh = false;

    private String mJs_hide_banner;//京东页面加载完成后执行的js，用以隐藏界面

    /**
     * Read from the "canGoBack" extra; false makes the image back button and the back key leave
     * the screen instead of walking page history.
     */
    private boolean mCanGoBack = true;

    /**
     * Set from the "isJDPage" extra or by onJDPage; it turns on order capture from URLs, runs the
     * delayed banner script, makes the image back button close at once and keeps page titles from
     * replacing the given title.
     */
    private boolean mIsJDPage = false;

    private String mUrl;//打开本页面的地址，其站点内的页面才可调用app



    @Override
    protected void onResume() {
        super.onResume();
        // Trace: the first resume finds the flag false and only sets it. On the next resume, if
        // this screen is the top activity, the flag is reset and the page's app_load runs when it
        // is a function.
        if (mWebView != null && mIs_refresh && isForeground(WebAct.class.getName())) {
            mIs_refresh = false;
            mWebView.loadUrl("javascript:if(app_load != undefined && typeof(app_load)=='function'){app_load();}");
        } else {
            mIs_refresh = true;
        }
        mPresenter.start();
    }

    /**
     * Compares the class name, ignoring case, with the top activity of the most recent running
     * task; an empty name or an empty task list gives false.
     */
    public static boolean isForeground(String className) {
        if (TextUtils.isEmpty(className)) return false;

        ActivityManager am = (ActivityManager) AppApplication.sContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equalsIgnoreCase(cpn.getClassName())) return true;
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Scripts are switched off and the WebView is taken out of its container before it is
            // stopped and destroyed; nulling the field makes the later mWebView checks skip their
            // work.
            mWebView.getSettings().setJavaScriptEnabled(false);
            mll_content.removeAllViews();
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        mPresenter.onDestroy();
    }

    @Override
    public void initView() {
        // Binding must follow setContentView, because ButterKnife looks up the ids in the inflated
        // layout.
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        mPresenter.setContext(this);
    }

    @Override
    public void setView() {
        mtv_title.setText("");
        miv_right.setVisibility(View.VISIBLE);
        miv_right.setImageResource(R.drawable.ic_web_refresh);
        int padding = CommonUtils.dip2px(12);
        miv_right.setPadding(padding, padding, padding, padding);
        // initWebView adds the WebView to mll_content, so the views must already be bound by
        // initView.
        initWebView();
        setActivityName(WebAct.class.getSimpleName());
        isShowTips = true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView = new WebView(this);
        mll_content.addView(mWebView, params);
        WebSettings webSettings = mWebView.getSettings();
        // Appends the app's version code to the platform user agent, e.g. "…; ObneTix_android/57"
        // for code 57, so every request from the page carries it.
        String ua = webSettings.getUserAgentString() + "; ObneTix_android/" + DeviceUtils.getVersionCode();
        webSettings.setUserAgentString(ua);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Every load skips the cache and fetches from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//加载模式
        webSettings.setDomStorageEnabled(true);
        // From KitKat on, images load automatically and drawing uses a hardware layer. Older
        // devices use a software layer and hold images back until onPageFinished turns image
        // loading on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.addJavascriptInterface(mPresenter, "app");//js调用app里的function方法
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // In JD mode the stored script runs 500 ms after each page finishes, but only when
                // mHandler exists.
                if (mIsJDPage && !TextUtils.isEmpty(mJs_hide_banner)) {
                    if (mHandler != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.loadUrl(mJs_hide_banner);
                            }
                        }, 500);
                    }
                }
                // On older devices this turns image loading back on after the first page finishes,
                // since initWebView disabled it there.
                if (mWebView != null && !mWebView.getSettings().getLoadsImagesAutomatically()) {
                    mWebView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    // Only pages on the site this screen was opened for may call the app.
                    CommonUtils.bindAppBridge(view, url, mUrl, mPresenter);
                    // A URL starting with "weixin" is handed to the system as a view intent in a
                    // new task, and the WebView does not load it.
                    if (url.startsWith("weixin")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        return true;
                    } else if (mIsJDPage) {
                        // In JD mode each navigated URL is checked for an order id. http and https
                        // links then load in the WebView, because the base client returns false;
                        // other schemes are consumed and not loaded.
                        saveJDOrder(url);
                        if (url.startsWith("http://") || url.startsWith("https://")) {
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                        return true;
                    }
                }
                // Returning false lets the WebView load the URL itself, which covers empty URLs
                // and any link that is neither weixin nor in JD mode.
                return false;
            }
        });
        mWebView.setWebChromeClient(new AppWebChromeClient());

        // With no extras nothing is loaded.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            String url = bundle.getString("url");
            mUrl = url;
            Map<String, String> map = new HashMap<String, String>();
            // Each option is read only when its key is present; otherwise the field keeps its
            // default.
            if (bundle.containsKey("canGoBack")) {
                mCanGoBack = bundle.getBoolean("canGoBack", true);
            }
            if (bundle.containsKey("isJDPage")) {
                mIsJDPage = bundle.getBoolean("isJDPage", false);
            }
            if (bundle.containsKey("js")) {
                mJs_hide_banner = bundle.getString("js");
            }
            if (bundle.containsKey("title")) {
                String title = bundle.getString("title");
                mtv_title.setText(title);
                // A title containing the JD string swaps the image back button for the text back
                // button with a 25 dp icon.
                if (!TextUtils.isEmpty(title) && title.contains(AppApplication.sResource.getString(R.string.str_jd))) {
                    Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_back);
                    drawable.setBounds(0, 0, CommonUtils.dip2px(25), CommonUtils.dip2px(25));
                    mtv_back.setCompoundDrawables(drawable, null, null, null);
                    mtv_back.setVisibility(View.VISIBLE);
                    miv_back.setVisibility(View.GONE);
                }
            }
            if (UserEntity.isLogin()) {
                UserEntity entity = UserEntity.getCurUser();
                // Logged-in users send a JSON object with sid and uid, e.g.
                // {"sid":"s1","uid":"42"}; everyone else sends "no-login".
                String userSession = "{\"sid\":\"" + entity.sid + "\",\"uid\":\"" + entity.uid + "\"}";
                map.put("User-Session", userSession);
            } else {
                map.put("User-Session", "no-login");
            }

            //自定义多屏
            String user_screen = AppApplication.getDisplayWidth() + "," + AppApplication.getDisplayHeight();
            // The screen size is width and height joined by a comma, e.g. "1080,1920".
            map.put("User-Screen", user_screen);
            String device_id = DeviceUtils.getDeviceId();
            map.put("Device-Id", device_id);
            map.put("Version", DeviceUtils.getVersion() + "");
            map.put("Code", DeviceUtils.getVersionCode() + "");
            String target = AppApplication.string(R.string.app_target);
            map.put("Target", target);
            // These headers are attached to this initial load only.
            mWebView.loadUrl(url, map);
        }
    }

    private class AppWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // In JD mode page titles are ignored, which keeps the title set from the extras or by
            // onJDPage; empty titles are ignored in every mode.
            if (!mIsJDPage) {
                if (!TextUtils.isEmpty(title)) {
                    setText(mtv_title, title);
                }
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is filled and hidden, and any lower value shows it again, so it
            // reappears for each new load.
            if (newProgress == 100) {
                mProgressBar.setProgress(100);
                mProgressBar.setVisibility(View.GONE);
            } else {
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // A page alert becomes a toast; returning true tells the WebView the alert was
            // handled, so it shows no dialog.
            Notification.showToastMsg(message);
            return true;
        }
    }

    @Override
    public void setListener() {
        miv_back.setOnClickListener(this);
        miv_right.setOnClickListener(this);
        mll_content.setOnClickListener(this);
        mtv_back.setOnClickListener(this);
        mtv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                // In JD mode the image back button closes the screen at once, whatever the page
                // history.
                if (mIsJDPage) {
                    finish();
                    break;
                }
                if (mWebView.canGoBack() && mCanGoBack) {
                    mWebView.goBack();
                } else {
                    // When history is empty or going back is disabled, an open MainAct is notified
                    // through changeFlag2, then closeSelf sends the rebate broadcast and finishes.
                    Activity activity = ActivityTaskManager.getInstance().getActivity(MainAct.class.getSimpleName());
                    if (activity != null) {
                        ((MainAct) activity).changeFlag2();
                    }
                    closeSelf();
                }
                break;
            case R.id.iv_actionbar_right:
                mWebView.reload();
                break;
            case R.id.tv_actionbar_back:
                // The text back button steps back in history and then shows the close button,
                // which finishes the screen in one tap. With no history it finishes without
                // sending the rebate broadcast.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    mtv_close.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
                break;
            case R.id.tv_actionbar_close:
                finish();
                break;
        }
    }

    @Override
    public void closeActivity() {
        closeSelf();
    }

    @Override
    public void onStartAct(Class<?> cls) {
        startIntent(cls);
    }

    @Override
    public void onStartAct(Class<?> cls, Bundle bundle) {
        startIntent(cls, bundle);
    }

    @Override
    public void onLoading() {
        createDlg();
    }

    @Override
    public void onComplete() {
        closeDlg();
    }

    @Override
    public void onReload(String url) {
        // Restarts this screen with only the new URL, so title, canGoBack and JD mode return to
        // their defaults.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        startIntent(WebAct.class, bundle);
        finish();
    }

    @Override
    public void loadJs(String js) {
        mWebView.loadUrl("javascript:share_success()");
    }

    @Override
    public void onRefresh() {
        mWebView.reload();
    }

    @Override
    public void executeJs(String js) {
        // The string is loaded as a URL, so a script must carry the "javascript:" prefix.
        mWebView.loadUrl(js);
    }

    @Override
    public void closeSelf() {
        setNoRebate();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            // The rebate broadcast goes out on every back key press, even one that only steps back
            // in page history; super handles the key once history is empty or going back is
            // disabled.
            setNoRebate();
            if (mWebView.canGoBack() && mCanGoBack) {
                mWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setNoRebate() {
        Intent intent = new Intent();
        // The broadcast carries only this action string and no extras.
        intent.setAction("com.app.Intent_ACTION_REBATE");
        sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the UMeng share API so that share flows started here can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean requestPermission() {
        // Returns true when calling is already permitted. Otherwise it requests the permission
        // with code 0 and returns false, and onRequestPermissionsResult runs the presenter's call
        // if the user grants it.
        boolean needCallPermission = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED;
        if (needCallPermission) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 0);
        }
        return !needCallPermission;
    }

    @Override
    public boolean requestReadSdKaPermission() {
        // Same pattern for writing to storage, with request code 1; it returns true only when the
        // permission is already granted.
        boolean needWritePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        if (needWritePermission) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        return !needWritePermission;
    }

    @Override
    public void onJDPage(final String url, boolean isJdPage, final String js, final String title) {
        // Below Android O the current WebView is reused: the flags change now, and the URL, script
        // and title are applied on the main thread through mHandler. From O on, a new WebAct is
        // started with these values as extras, and this one finishes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mIsJDPage = isJdPage;
            mJs_hide_banner = js;
            if (mHandler != null && mWebView != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(url)) {
                            mWebView.loadUrl(url);
                        }
                        if (!TextUtils.isEmpty(js)) {
                            mWebView.loadUrl(js);
                        }
                        if (!TextUtils.isEmpty(title)) {
                            mtv_title.setText(title);
                        }
                    }
                });
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("js", js);
            bundle.putString("title", title);
            bundle.putBoolean("isJDPage", isJdPage);
            startIntent(WebAct.class, bundle);
            finish();
        }

    }

    @Override
    public void onOrderTracking(String url) {
        // Opens the tracking page under the current title, with the remaining arguments empty.
        CommonUtils.openConGoodsAct(this, mtv_title.getText().toString(), url, "order_tracking", null, null, null, null, null, null, null, 0);
    }

    @Override
    public void closeDialog() {

    }

    @Override
    public void openTaoBaoNative(String itemid, String adzoneid, String taokeAppkey, String pid) {
        openAitaobaoItem(itemid, adzoneid, taokeAppkey, pid);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 0:
                // Only request code 0 (calling) is handled: a grant runs the presenter's call, and
                // a refusal shows a toast.
                if (CommonUtils.checkGrantResults(grantResults)) {
                    mPresenter.call();
                } else {
                    Notification.showToastMsg(R.string.call_permission_request_cancel);
                }
                break;
        }
    }

    /**
     * 京东订单记录
     *
     * @param url
     */
    private void saveJDOrder(String url) {
        String orderId = CommonUtils.getOrderIdFromUrl(url);
        if (!TextUtils.isEmpty(orderId)) {
            // The new id comes first, followed by the ids already stored under the user's uid. For
            // example, stored ["A","B"] plus new "C" gives ["C","A","B"], which is written back as
            // JSON and passed to saveOrders.
            List<String> orders = new ArrayList<>();
            orders.add(orderId);
            String uid = String.valueOf(UserEntity.getCurUser().uid);
            String orderlist = AppApplication.get(uid, null);
            if (!TextUtils.isEmpty(orderlist)) {
                List<Object> list = JSON.parseObject(orderlist, List.class);
                for (int j = 0; j < list.size(); j++) {
                    orders.add(String.valueOf(list.get(j)));
                }
            }
            AppApplication.set(uid, JSON.toJSONString(orders));
            CommonUtils.saveOrders(uid, orders, null);
        }

    }

    private AlibcTradeCallback mAlibcTradeCallback = new AlibcTradeCallback() {
        @Override
        public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
            // Only payment results are handled; other result types do nothing.
            if (alibcTradeResult.resultType == AlibcResultType.TYPEPAY) {
                List<String> orders = alibcTradeResult.payResult.paySuccessOrders;
                // The orders of this payment alone decide whether its page opens.
                int paid = orders.size();
                String uid = String.valueOf(UserEntity.getCurUser().uid);
                String orderlist = AppApplication.get(uid, null);
                if (!TextUtils.isEmpty(orderlist)) {
                    List<Object> list = JSON.parseObject(orderlist, List.class);
                    for (int j = 0; j < list.size(); j++) {
                        // Stored ids are appended after the paid ones, in the same list the SDK
                        // result holds.
                        orders.add(String.valueOf(list.get(j)));
                    }
                }
                AppApplication.set(uid, JSON.toJSONString(orders));
                CommonUtils.saveOrders(uid, orders, null);
                // Trace: a payment with the single order "P1" and stored ["A"] gives paid 1 and
                // the list ["P1","A"], so the detail page opens for P1. A payment with two orders
                // opens nothing.
                if (paid == 1) {
                    String url = "http://h5.m.taobao.com/mlapp/odetail.html?bizOrderId=#&archive=false";
                    // The "#" in the template becomes the first id, which after the merge is still
                    // the first paid order.
                    url = url.replace("#", String.valueOf(orders.get(0)));
                    CommonUtils.openConGoodsAct(WebAct.this, AppApplication.sResource.getString(R.string.str_order_pay_success), url, "order_success", null, null, null, null, null, null, null, 0);
                }

            }
        }

        @Override
        public void onFailure(int code, String msg) {
            // A failure is only logged, with its code and message.
            LogUtils.e("AlibcTrade Error ：" + code + "错误信息 ：" + msg);
        }
    };

    private void openAitaobaoItem(String itemid, String adzoneid, String taokeAppkey, String pid) {
        // Does nothing once the screen is finishing or destroyed, or its WebView is gone.
        if (isFinishing() || isDestroyed() || mWebView == null) return;
        Map<String, String> taoparams = new HashMap<>();
        taoparams.put("isv_code", "appisvcode");
        AlibcBasePage alibcBasePage = null;
        // An item id starting with "http" opens as a page URL; anything else opens as a product
        // detail id.
        if (itemid.startsWith("http")) {
            alibcBasePage = new AlibcPage(itemid);
        } else {
            alibcBasePage = new AlibcDetailPage(itemid);
        }
        AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.Native, false);
        String uid = String.valueOf(UserEntity.getCurUser().uid);
        AlibcTaokeParams taokeParams = new AlibcTaokeParams();
        // The user's uid is sent as unionId. adzoneid and taokeAppkey are set only when given, and
        // an empty pid falls back to the stored "aitaobao_pid" value.
        taokeParams.unionId = uid;
        if (!TextUtils.isEmpty(adzoneid)) {
            taokeParams.adzoneid = adzoneid;
        }
        if (TextUtils.isEmpty(pid)) {
            taokeParams.pid = AppApplication.get("aitaobao_pid", "YOUR_AITAOBAO_PID");
        } else {
            taokeParams.pid = pid;
        }
        if (!TextUtils.isEmpty(taokeAppkey)) {
            taokeParams.extraParams = new HashMap<>();
            taokeParams.extraParams.put("taokeAppkey", taokeAppkey);
        }

        // The SDK reports its result to mAlibcTradeCallback, which records paid orders.
        AlibcTrade.show(this, alibcBasePage, alibcShowParams, taokeParams, taoparams, mAlibcTradeCallback);
    }
}
