/*
 * Stand-in for the Alibaba Baichuan (Taobao) trade SDK: Taobao trade is not rebuilt. show() opens
 * the page's URL in the WebView it is given (the native variant shows nothing) and then reports
 * failure to the callback, on the main thread. It never reports a payment.
 */
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public class AlibcTrade {

    private static final int ERROR_NOT_AVAILABLE = -1;
    private static final String MSG_NOT_AVAILABLE = "Taobao trade service is not available";

    public static void show(Activity activity, AlibcBasePage page, AlibcShowParams showParams,
                            AlibcTaokeParams taokeParams, Map<String, String> exParams,
                            AlibcTradeCallback callback) {
        show(activity, null, null, null, page, showParams, taokeParams, exParams, callback);
    }

    /**
     * Null clients leave the WebView's own clients in place.
     */
    public static void show(Activity activity, final WebView webView, final WebViewClient webViewClient,
                            final WebChromeClient webChromeClient, final AlibcBasePage page,
                            AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                            Map<String, String> exParams, final AlibcTradeCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    if (webViewClient != null) {
                        webView.setWebViewClient(webViewClient);
                    }
                    if (webChromeClient != null) {
                        webView.setWebChromeClient(webChromeClient);
                    }
                    webView.loadUrl(page.getUrl());
                }
                if (callback != null) {
                    callback.onFailure(ERROR_NOT_AVAILABLE, MSG_NOT_AVAILABLE);
                }
            }
        });
    }
}
