/*
 * Hosts a WebView inside a plain Dialog sized from the screen width, and acts as the view side of
 * a web presenter that page JavaScript can reach under the name "app". The constructor builds the
 * layout first, then the presenter, then configures the WebView, because initWebView hands that
 * presenter to the page. Content arrives either as an HTML string or as a URL loaded with session,
 * screen and device headers. Links tapped inside the page open in a separate web activity, and
 * several presenter callbacks start activities or toggle the host activity's loading indicator.
 */
package com.obnetix.app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.WebViewContract;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.presenter.WebViewPresenter;
import com.obnetix.app.ui.WebAct;
import com.obnetix.common.base.BaseActivity;
import com.obnetix.common.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class WebAlertDialog implements WebViewContract.View {
    /**
     * Host activity, used both to launch activities and to show the loading indicator for this
     * dialog.
     */
    private BaseActivity mContext;
    private WebView mWebView;
    private WebViewPresenter mPresenter;
    private Dialog mDialog;

    public WebAlertDialog(BaseActivity context) {
        mContext = context;
        initView(context);
        mPresenter = new WebViewPresenter(this);
        initWebView();
    }

    private void initView(Context context) {
        LayoutParams parentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The height is 90% of the display width plus 20 px, e.g. 992 px for a 1080 px wide
        // screen. The same params object also sizes the WebView below.
        parentParams.height = (int) (0.9 * AppApplication.getDisplayWidth()) + 20;
        // Each side margin is a quarter of 10% of the width, e.g. 27 px for a 1080 px wide screen.
        parentParams.leftMargin = parentParams.rightMargin = (int) (AppApplication.getDisplayWidth() * 0.1) / 4;
        LinearLayout parentLayout = new LinearLayout(context);
        parentLayout.setLayoutParams(parentParams);
        parentLayout.setBackgroundResource(R.color.white_transparent);

        mWebView = new WebView(context);
        parentLayout.addView(mWebView, parentParams);
        mDialog = new Dialog(mContext);
        mDialog.setContentView(parentLayout);

        Window window = mDialog.getWindow();
        // Without a window, the centering and the transparent background are skipped and the
        // dialog keeps its default look.
        if (window == null) { return; }

        window.setGravity(Gravity.CENTER);
        Drawable background = ContextCompat.getDrawable(mContext, R.drawable.shape_dialog_transparent_bg);
        window.setBackgroundDrawable(background);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // Forces software rendering on every API level above Honeycomb.
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Empty URLs and URLs already ending in "#isself" return false, so this WebView
                // loads them itself.
                if (TextUtils.isEmpty(url) || url.endsWith("#isself")) { return false; }
                Bundle bundle = new Bundle();
                bundle.putString("url", url + "#isself");
                bundle.putInt("type", 4);
                onStartAct(WebAct.class, bundle);
                return true;
            }
        });

        // The presenter gets its context before it is exposed to page scripts.
        mPresenter.setContext(mContext);
        mWebView.setWebChromeClient(new WebChromeClient());
        // Page JavaScript reaches the presenter's exposed methods as window.app.
        mWebView.addJavascriptInterface(mPresenter, "app");
        mWebView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white_transparent));

        WebSettings settings = mWebView.getSettings();
        // Keeps the default user agent and appends an app marker with the numeric version code.
        settings.setUserAgentString(settings.getUserAgentString() + "; Xiushe_android/" + DeviceUtils.getVersionCode());
        settings.setJavaScriptEnabled(true);
        // Every load bypasses the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    public void setLoadData(String html) {
        // Empty or null HTML is ignored and the current page stays.
        if (TextUtils.isEmpty(html)) { return; }
        mWebView.loadData(html, "text/html; charset=UTF-8", null);
    }

    public void loadUrl(String url) {
        Map<String, String> xsHeaders = new HashMap<>();
        if (TextUtils.isEmpty(url)) { return; }

        // A logged-in user sends a small JSON object, e.g. {"sid":"abc","uid":"42"}; anyone else
        // sends "no-login".
        if (UserEntity.isLogin()) {
            UserEntity entity = UserEntity.getCurUser();
            StringBuilder userBuilder = new StringBuilder();

            userBuilder.append("{\"sid\":\"");
            userBuilder.append(entity.sid);
            userBuilder.append("\",\"uid\":\"");
            userBuilder.append(entity.uid);
            userBuilder.append("\"}");
            xsHeaders.put("User-Session", userBuilder.toString());
        } else {
            xsHeaders.put("User-Session", "no-login");
        }

        // The screen header is width and height in pixels joined by a comma, e.g. "1080,1920".
        StringBuilder screenBuilder = new StringBuilder();
        screenBuilder.append(AppApplication.getDisplayWidth());
        screenBuilder.append(",");
        screenBuilder.append(AppApplication.getDisplayHeight());

        xsHeaders.put("User-Screen", screenBuilder.toString());
        xsHeaders.put("Device-Id", DeviceUtils.getDeviceId());
        xsHeaders.put("Version", DeviceUtils.getVersion());
        xsHeaders.put("Code", DeviceUtils.getVersionCode() + "");
        xsHeaders.put("Target", AppApplication.string(R.string.app_target));
        mWebView.loadUrl(url, xsHeaders);
    }

    public void setCancelable(boolean isCancel) {
        if (mDialog != null) {
            mDialog.setCancelable(isCancel);
            // Outside taps never dismiss the dialog whatever isCancel is; isCancel only decides
            // whether the back key cancels it.
            mDialog.setCanceledOnTouchOutside(false);
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void show() {
        // Checking isShowing first keeps show from being called twice.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null) { mDialog.dismiss(); }
    }

    @Override
    public void onStartAct(Class<?> clazz) {
        Intent intent = new Intent(mContext, clazz);
        mContext.startActivity(intent);
    }

    @Override
    public void onStartAct(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(mContext, clazz);
        if (bundle != null) { intent.putExtras(bundle); }
        mContext.startActivity(intent);
    }

    @Override
    public void onOrderTracking(String url) {

    }

    @Override
    public void onJDPage(String couponUrl, boolean isJDAPP, String appJumpUrl, String mobUrl) {

    }

    @Override
    public void openTaoBaoNative(String url, String itemId, String key, String agent) {

    }

    @Override
    public void onLoading() {
        // mContext is declared as BaseActivity, so this check fails only when it is null.
        if (mContext instanceof BaseActivity) { mContext.createDlg(); }
    }

    @Override
    public void onComplete() {
        // Skips closing the indicator once the activity is finishing.
        if (mContext instanceof BaseActivity && !mContext.isFinishing()) {
            mContext.closeDlg();
        }
    }

    @Override
    public void closeActivity() {
    }

    @Override
    public void onReload(String url) {
        // Opens the given URL in the web activity, then closes this dialog.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        onStartAct(WebAct.class, bundle);
        dismiss();
    }

    @Override
    public void loadJs(String url) {
        // Runs the page's share_success function in the current page.
        mWebView.loadUrl("javascript:share_success()");
    }

    @Override
    public void closeDialog() {
        // Releases the presenter before dismissing, so no presenter work should be expected after
        // this call.
        mPresenter.onDestroy();
        dismiss();
    }

    @Override
    public void closeSelf() {}

    @Override
    public void executeJs(String script) {
        // A string starting with "javascript:" runs as script in the current page; any other
        // string is loaded as a page.
        mWebView.loadUrl(script);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean requestPermission() {
        return false;
    }

    @Override
    public boolean requestReadSdKaPermission() {
        return true;
    }
}
