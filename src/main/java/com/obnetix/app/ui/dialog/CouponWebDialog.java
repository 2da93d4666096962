/*
 * Shows a bottom sheet that hosts a web view, created in code, above a rebate hint and a
 * commission label. initView looks up the views and then builds the web view inside the container,
 * so setUrl only loads a page after that has happened. The custom client blanks selected requests,
 * injects a polling script after each page load, and closes the dialog when that script navigates
 * to a close marker URL. setInfo fills the hint and commission texts the same way as the plain
 * coupon dialog.
 */
package com.obnetix.app.ui.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.entity.GoodsEntity;
import com.obnetix.common.dialog.BaseDialog;
import com.obnetix.common.utils.CommonUtils;

import im.delight.android.webview.AdvancedWebView;

import java.io.ByteArrayInputStream;

/**
 * WebDialog，Display a Webview in Dialog
 */
public class CouponWebDialog extends BaseDialog {

    private LinearLayout mll_container;
    private TextView mtv_info;
    private TextView mtv_rebate;

    private AdvancedWebView mWebView;

    /**
     * Both constants are matched as substrings anywhere in a request URL, not as exact hosts.
     */
    private static final String STR_WEB_URL = "huodong.m.taobao.com";
    private static final String STR_WEB_SMB_CONFIG = "smbConfig";

    public CouponWebDialog(Context context) {
        super(context);
    }

    @Override
    protected void initDialog() {
        setWidth(AppApplication.getDisplayWidth());
        setContentView(R.layout.view_dialog_web_coupon);
        setGravity(Gravity.BOTTOM);
        setAnimation(R.style.Dialog_Anim_Up);
        mDialog.setCanceledOnTouchOutside(true);
    }

    private void initWebView() {
        // MATCH_PARENT with weight 1 lets the web view take the container's remaining space along
        // its orientation.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        mWebView = new AdvancedWebView(mContext);

        mll_container.addView(mWebView, params);

        WebSettings settings = mWebView.getSettings();
        // Online, the normal cache rules apply; offline, cached pages are used even if stale, and
        // the network is used only when nothing is cached.
        if (CommonUtils.isNetworkAvailable()) {
            settings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // From KitKat on, images load with the page and the view uses a hardware layer; on older
        // versions automatic image loading is off and a software layer is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);// hardware acceleration
        } else {
            settings.setLoadsImagesAutomatically(false);
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        settings.setUseWideViewPort(false);

        settings.setDefaultTextEncodingName("utf-8");
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//Set scroll bar style

        // The client must be set for the interception, the injected script and the close handling
        // below to take effect.
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    private class MyWebViewClient extends WebViewClient {
        /**
         * @description Answers requests to the coupon activity host or smbConfig with an empty page
         */
        @Override
        @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // This overload takes a WebResourceRequest, so the web view calls it only from
            // Lollipop on.
            String url = request.getUrl().toString();
            if (!TextUtils.isEmpty(url) && (url.contains(STR_WEB_URL) || url.contains(STR_WEB_SMB_CONFIG))) {
                // An empty text/html body replaces the matching resource, so the page gets a
                // successful but blank response instead of the real content.
                return new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream("".getBytes()));
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The injected script checks the body text every 1500 ms. Once either marker phrase
            // appears, it sets location.href to a string containing window.app.close, which
            // shouldOverrideUrlLoading catches to dismiss. The script is injected again after
            // every finished page.
            super.onPageFinished(view, url);
            // Polls the page text and navigates to a close marker once the coupon is taken
            mWebView.loadUrl("javascript:function chk(){var txt=document.getElementsByTagName('body')[0].innerText;"
                    + "if(txt.indexOf('" + "领取成功" + "') != -1||txt.indexOf('" + "领过" + "') != -1){location.href='"
                    + "window.app.close(0)';return;}setTimeout('chk()',1500);}setTimeout('chk()',1500);");

        }

        /**
         * @description Called when user jumps to another link
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The close check runs before the scheme check, so a marker URL dismisses the dialog
            // whatever its scheme.
            if (url != null && url.contains("window.app.close")) {
                dismissDialog();
            }
            // http and https links go to the default handling, which lets the web view load them;
            // any other scheme, or a null URL, returns true so the web view does not load it.
            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }
    }

    @Override
    public void initView() {
        mll_container = mDialog.findViewById(R.id.mll_container);
        mtv_info = mDialog.findViewById(R.id.tv_info_dialog_web_coupon);
        mtv_rebate = mDialog.findViewById(R.id.tv_rebate_dialog_web_coupon);

        initWebView();
    }

    @Override
    public void setListener() {
    }

    public void setUrl(String url) {
        // Before initView has built the web view, or with an empty URL, the call does nothing.
        if (mWebView != null && !TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    public void setInfo(GoodsEntity entity) {
        if (entity == null) {
            return;
        }

        // Unlike the plain coupon dialog, this one has no shop, expiry or price views; only the
        // hint and the commission are filled.
        if (mtv_info != null) {
            String str = AppApplication.sResource.getString(R.string.str_rebate_hint);
            // GoodsEntity gives the coupon with its "¥ " display prefix; the text needs the amount.
            // A coupon of "0" counts as no coupon. With coupon "5", indices 0 to 5 are 10dp and
            // index 6 to the end is 11dp, with the newline between them.
            String coupon = entity.coupon == null ? "" : entity.coupon.replace("¥", "").trim();
            if (!TextUtils.isEmpty(coupon) && !coupon.equalsIgnoreCase("0")) {
                String couponText = "领券减" + coupon + "元";
                str = couponText + "\n" + AppApplication.sResource.getString(R.string.str_rebate_hint_have_coupon);
                Spannable ssb = new SpannableString(str);
                int size = CommonUtils.dip2px(10);
                ssb.setSpan(new AbsoluteSizeSpan(size), 0, couponText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                size = CommonUtils.dip2px(11);
                ssb.setSpan(new AbsoluteSizeSpan(size), couponText.length() + 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mtv_info.setText(ssb);
            } else {
                Spannable ssb = new SpannableString(str);
                int size = CommonUtils.dip2px(13);
                ssb.setSpan(new AbsoluteSizeSpan(size), 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mtv_info.setText(ssb);
            }
        }

        if (mtv_rebate != null) {
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_rebate2);

            // The icon is drawn at half its minimum size, so 48 x 48 px becomes 24 x 24 px.
            drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * 0.5), (int) (drawable.getMinimumHeight() * 0.5));

            int drawablePadding = CommonUtils.dip2px(5);
            mtv_rebate.setCompoundDrawablePadding(drawablePadding);// Sets the padding
            mtv_rebate.setCompoundDrawables(drawable, null, null, null);// Set the drawable on the left

            // Without a commission the label keeps its layout text, but the icon and padding are
            // still applied.
            if (!TextUtils.isEmpty(entity.commission))
                mtv_rebate.setText(entity.commission);
        }
    }
}
