/*
 * Robolectric tests that open WebAct on a URL, take its WebView and the `app` JavaScript
 * interface, call bridge methods and check what follows through started intents, the clipboard,
 * toasts, dialogs, broadcasts and stored settings. open fills the three shared fields that next()
 * and every bridge call read, so a test calls it before either, and each later call replaces them
 * with a new screen. fromPage runs a call on a separate thread, then waits, for methods that
 * answer on the main thread. webView and dialogText search view trees and shown dialogs;
 * FindJobTest reuses webView.
 */
package com.obnetix.app.browse;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.context.AlibcPayResult;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.obnetix.app.ActivityTaskManager;
import com.obnetix.app.AppApplication;
import com.obnetix.app.Backend;
import com.obnetix.app.R;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.presenter.WebViewPresenter;
import com.obnetix.app.ui.LoginAct;
import com.obnetix.app.ui.LoginOverAct;
import com.obnetix.app.ui.MainAct;
import com.obnetix.app.ui.RegisterAct;
import com.obnetix.app.ui.SearchAct;
import com.obnetix.app.ui.TaoGoodsAct;
import com.obnetix.app.ui.WebAct;
import com.obnetix.app.ui.dialog.WebAlertDialog;
import com.obnetix.common.utils.CommonUtils;
import com.obnetix.common.utils.DeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WebAct loads its page with the app's headers, and each method of the page's
 * `app` bridge does its job. The WebView here runs no script, so the methods are called as it
 * would: from a thread of its own where the method posts to the main thread, otherwise directly.
 */
@RunWith(RobolectricTestRunner.class)
public class WebJobTest {
    /**
     * The screen under test, its WebView and its bridge, all set together by open; the bridge is
     * null if the page got no `app` interface.
     */
    private WebAct web;
    private WebView view;
    private WebViewPresenter app;

    /**
     * Only Backend.start runs here; the test that builds MainAct removes an earlier one by name
     * itself first.
     */
    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void pageLoadsWithTheAppsHeadersAndReportsTheNewNickname() throws Exception {
        UserEntity user = Backend.login("13970000011");
        open(AppApplication.string(R.string.url_update_nickname));
        assertEquals("https://www.shop.example/h5/update_nickname", shadowOf(view).getLastLoadedUrl());
        // Compared as a whole map, so an extra or missing header fails too: User-Session is JSON
        // of the logged-in user's sid and uid, and User-Screen is width and height joined by a
        // comma.
        Map<String, String> expected = new HashMap<>();
        expected.put("User-Session", "{\"sid\":\"" + user.sid + "\",\"uid\":\"" + user.uid + "\"}");
        expected.put("User-Screen", AppApplication.getDisplayWidth() + "," + AppApplication.getDisplayHeight());
        expected.put("Device-Id", DeviceUtils.getDeviceId());
        expected.put("Version", DeviceUtils.getVersion());
        expected.put("Code", String.valueOf(DeviceUtils.getVersionCode()));
        expected.put("Target", "android");
        assertEquals(expected, shadowOf(view).getLastAdditionalHttpHeaders());
        // The app appends its own suffix with the version code to the WebView's user agent.
        assertTrue(view.getSettings().getUserAgentString().endsWith("; ObneTix_android/" + DeviceUtils.getVersionCode()));

        // This bridge method must both finish the screen and update the cached current user's
        // nickname.
        fromPage(() -> app.editNicknameSuccess("七号用户"));
        assertTrue(web.isFinishing());
        assertEquals("七号用户", UserEntity.getCurUser().nickname);
    }

    @Test
    public void bridgeOpensWhatItsArgumentsName() throws Exception {
        open("https://www.shop.example/h5/track");
        // No user is logged in during this test; an empty argument opens LoginAct, while
        // "register" opens RegisterAct with int extra type 3, checked in one assert as the class
        // name followed by "3".
        app.open_login("");
        assertEquals(LoginAct.class.getName(), next().getComponent().getClassName());
        app.open_login("register");
        Intent register = next();
        assertEquals(RegisterAct.class.getName() + 3, register.getComponent().getClassName() + register.getIntExtra("type", 0));

        // The keyword reaches the bridge as Base64 of its UTF-8 bytes and arrives decoded in the
        // taokey extra; the second argument passes through as item_type.
        app.search_tao_key_list(Base64.encodeToString("连衣裙".getBytes("UTF-8"), Base64.DEFAULT), "tmall");
        Intent search = next();
        assertEquals(SearchAct.class.getName(), search.getComponent().getClassName());
        assertEquals("连衣裙 tmall", search.getStringExtra("taokey") + " " + search.getStringExtra("item_type"));

        // Copy: the key always; "1" also goes on to Taobao, which needs a login first.
        app.app_copy("￥Tx7Kp2QmZ4a￥", "0", "520001");
        assertEquals("￥Tx7Kp2QmZ4a￥", clipboard());
        assertNull(shadowOf(web).peekNextStartedActivity());
        // With an empty key the clipboard still holds the first key, and the "1" mode starts
        // LoginOverAct carrying the item id because nobody is logged in.
        app.app_copy("", "1", "520001");
        assertEquals("￥Tx7Kp2QmZ4a￥", clipboard());
        Intent login = next();
        assertEquals(LoginOverAct.class.getName(), login.getComponent().getClassName());
        assertEquals("520001", login.getStringExtra("itemId"));

        // A rebate look-up needs a login too.
        app.open_tao_url("https://item.taobao.com/item.htm?id=520001", "520001");
        assertEquals(LoginOverAct.class.getName(), next().getComponent().getClassName());

        // The first argument is percent-encoded and arrives decoded in the goods intent; the
        // second is stored verbatim under match_url.
        app.open_tb_trade("https%3A%2F%2Fh5.m.taobao.com%2Fmlapp%2Folist.html%3Ftab%3Dall", "{\"rule\":\"x\"}");
        Intent trade = next();
        assertEquals(TaoGoodsAct.class.getName(), trade.getComponent().getClassName());
        assertEquals("order_tracking https://h5.m.taobao.com/mlapp/olist.html?tab=all",
                trade.getStringExtra(TaoGoodsAct.KEY_TAO_TYPE) + " " + trade.getStringExtra(TaoGoodsAct.KEY_TAO_URL));
        assertEquals("{\"rule\":\"x\"}", AppApplication.get("match_url", ""));

        // WeChat's key is URL-decoded before it is copied; WeChat is not installed here.
        app.openwechat("%E5%85%B3%E6%B3%A8%E5%85%AC%E4%BC%97%E5%8F%B7");
        // The clipboard holds the decoded text even though WeChat is missing and only a toast
        // follows.
        assertEquals("关注公众号", clipboard());
        assertEquals(AppApplication.string(R.string.wechat_uninstalled), CouponJobsTest.toast());

        // Without QQ only a toast follows; after install registers its package, the same call
        // starts an intent whose data URI carries the number.
        app.openQq("10001");
        assertEquals(AppApplication.string(R.string.qq_uninstalled), CouponJobsTest.toast());
        install("com.tencent.mobileqq");
        app.openQq("10001");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001", next().getDataString());

        // A call asks for the permission first, and once it is granted opens the dialer with the number.
        app.openPhone("4008001234");
        // The first call only requests CALL_PHONE; a denied result toasts, and only after the
        // permission is granted does a granted result start ACTION_DIAL with a tel: URI.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(web).getLastRequestedPermission().requestedPermissions[0]);
        String[] asked = {Manifest.permission.CALL_PHONE};
        web.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(AppApplication.string(R.string.call_permission_request_cancel), CouponJobsTest.toast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        web.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = next();
        assertEquals(Intent.ACTION_DIAL + " tel:4008001234", call.getAction() + " " + call.getDataString());

        // jumpWeb starts a new screen with the url extra and finishes the current one.
        app.jumpWeb("https://www.shop.example/h5/coupons");
        assertEquals("https://www.shop.example/h5/coupons", next().getStringExtra("url"));
        assertTrue(web.isFinishing());

        // A JD page reopens the screen as a JD page, keeping the order matching rule.
        open("https://www.shop.example/h5/coupons");
        // The third argument becomes the url, the fourth the title and isJDPage is true, while the
        // second is stored as jd_prefix.
        app.openJD("1", "https://trade.m.jd.com/", "https://item.m.jd.com/1.html", "京东", "");
        Intent jd = next();
        assertEquals("https://item.m.jd.com/1.html 京东 true", jd.getStringExtra("url") + " "
                + jd.getStringExtra("title") + " " + jd.getBooleanExtra("isJDPage", false));
        assertEquals("https://trade.m.jd.com/", AppApplication.get("jd_prefix", ""));

        // Back to the main screen: every other screen closes and the main screen shows the tab.
        ActivityTaskManager.getInstance().removeActivity(MainAct.class.getSimpleName());
        // Each open builds a fresh WebAct; the tab index is read only after idling the main
        // looper, so a switch posted to it has run; jumpUcenter selects tab 4 and jumpIndex tab 0.
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        open("https://www.shop.example/h5/coupons");
        app.jumpUcenter();
        assertTrue(web.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, main.getSelectedTabIndex());
        open("https://www.shop.example/h5/coupons");
        app.jumpIndex();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, main.getSelectedTabIndex());
        open("https://www.shop.example/h5/coupons");
        app.close(0);
        assertTrue(web.isFinishing());
    }

    @Test
    public void bridgeLooksUpSharesAndClosesForALoggedInUser() throws Exception {
        UserEntity user = Backend.login("13970000012");
        open("https://www.shop.example/h5/invite_friends");
        // Only pages on the opened page's site keep the bridge.
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(view, "https://www.example.com/"));
        assertNull(shadowOf(view).getJavascriptInterface("app"));
        client.shouldOverrideUrlLoading(view, "https://help.shop.example/sign.html");
        assertEquals(app, shadowOf(view).getJavascriptInterface("app"));

        // A payment opens its order's page, even while an earlier order waits to be saved.
        AppApplication.set(user.uid, "[\"6000000000000700\"]");
        AlibcTradeResult result = new AlibcTradeResult();
        result.resultType = AlibcResultType.TYPEPAY;
        result.payResult = new AlibcPayResult();
        result.payResult.paySuccessOrders = new ArrayList<>(Collections.singletonList("6000000000000701"));
        ((AlibcTradeCallback) ReflectionHelpers.getField(web, "mAlibcTradeCallback")).onTradeSuccess(result);
        assertTrue(next().getStringExtra(TaoGoodsAct.KEY_TAO_URL).contains("bizOrderId=6000000000000701&"));

        // Logged in, the look-up opens the goods page directly with type_tao, the item id and the
        // URL.
        app.open_tao_url("https://item.taobao.com/item.htm?id=520001", "520001");
        Intent goods = next();
        assertEquals("type_tao 520001 https://item.taobao.com/item.htm?id=520001", goods.getStringExtra(TaoGoodsAct.KEY_TAO_TYPE)
                + " " + goods.getStringExtra(TaoGoodsAct.KEY_TAO_ID) + " " + goods.getStringExtra(TaoGoodsAct.KEY_TAO_URL));
        // The goods page offers the item's coupon in a web dialog.
        Robolectric.buildActivity(TaoGoodsAct.class, goods).setup();
        // Each check idles the main looper for 100 ms, so the goods page's delayed work can show
        // the coupon dialog holding mll_container.
        Backend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ShadowDialog.getLatestDialog().findViewById(R.id.mll_container) != null;
        });
        Dialog coupon = ShadowDialog.getLatestDialog();
        assertTrue(coupon.isShowing());
        WebView page = webView(coupon.getWindow().getDecorView());
        assertEquals("https://uland.taobao.com/coupon/edetail?itemId=520001", shadowOf(page).getLastLoadedUrl());
        String info = dialogText(R.id.tv_info_dialog_web_coupon);
        assertTrue(info, info.startsWith("领券减10元\n"));
        coupon.dismiss();

        // An item shown in the app's own rebate dialog, and one the server does not know.
        app.open_tao_url("", "520003");
        Backend.await(() -> "316不锈钢保温杯 500ml 包邮".equals(dialogText(R.id.tv_dialog_rebate_content)));
        app.open_tao_url("", "999");
        Backend.await(() -> "该商品暂无返利，换个商品试试".equals(dialogText(R.id.tv_dialog_hint_content)));
        ShadowDialog.getLatestDialog().dismiss();

        // Sharing needs storage; "all" shows the share sheet, a named platform's app (missing
        // here until installed) shares at once and the page is told.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String img = "https://img.shop.example/share.png";
        app.share_info("返利好物", "一起省钱", "https://www.shop.example/h5/invite_friends", img, "all");
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_qq).isShown());
        ShadowDialog.getLatestDialog().dismiss();
        app.share_info_new(img, "weixin", img);
        assertEquals(AppApplication.string(R.string.wechat_uninstalled), CouponJobsTest.toast());
        install("com.tencent.mm");
        app.share_info_new(img, "weixin", img);
        Backend.await(() -> "javascript:share_success()".equals(shadowOf(view).getLastLoadedUrl()));
        assertEquals("分享成功啦", CouponJobsTest.toast());

        // Binding WeChat: once the account is bound, the keyword is copied for WeChat.
        app.bindwechat("返利公众号");
        // The copy happens only after binding completes, so the clipboard is polled.
        Backend.await(() -> "返利公众号".equals(CommonUtils.getClipboardText()));

        // Both updates land on the cached current user, and the second call finishes the screen.
        fromPage(() -> app.fill_invite_code("INV777"));
        fromPage(() -> app.editAlipaySuccess("seven@alipay.example"));
        assertEquals("INV777", UserEntity.getCurUser().invite_code);
        assertEquals("seven@alipay.example", UserEntity.getCurUser().alipay);
        assertTrue(web.isFinishing());

        // The method name keeps its triple c; its second argument is toasted, and each broadcast
        // call fails with an AssertionError if its action was never sent.
        app.order_share_succcess("", "订单分享成功");
        assertEquals("订单分享成功", CouponJobsTest.toast());
        broadcast("com.obnetix.app.intent.action.REFRESH.ORDER");
        broadcast("com.app.Intent_ACTION_REBATE");
    }

    @Test
    public void aLinkInTheWebDialogOpensTheWebScreen() throws Exception {
        open("https://www.shop.example/h5/track");
        new WebAlertDialog(web).show();
        WebView page = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The dialog's client takes over the link, returning true, and starts WebAct with
        // "#isself" appended to the URL.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.shop.example/h5/rule"));
        Intent link = next();
        assertEquals(WebAct.class.getName(), link.getComponent().getClassName());
        assertEquals("https://www.shop.example/h5/rule#isself", link.getStringExtra("url"));
    }

    /**
     * setup() runs the full create-start-resume cycle, so the page has loaded and the bridge is
     * attached before the fields are read.
     */
    private void open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebAct.class).putExtra("url", url);
        web = Robolectric.buildActivity(WebAct.class, intent).setup().get();
        view = webView(web.findViewById(R.id.ll_webview_content));
        app = (WebViewPresenter) shadowOf(view).getJavascriptInterface("app");
    }

    /** Calls the bridge from a thread of its own, as the WebView does, then lets the app answer. */
    private static void fromPage(Runnable call) throws Exception {
        // join makes sure the call has returned on its own thread before the app's posted
        // main-thread work is allowed to run.
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
        Backend.await(() -> true);
    }

    /**
     * peek first so waiting does not consume the intent, then take it; each call removes one
     * started intent, so successive calls see them in start order.
     */
    private Intent next() throws Exception {
        Backend.await(() -> shadowOf(web).peekNextStartedActivity() != null);
        return shadowOf(web).getNextStartedActivity();
    }

    /** The last broadcast of this action. */
    private static Intent broadcast(String action) {
        // Searched from the newest back, so a repeated action returns its latest intent.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        throw new AssertionError("no broadcast " + action);
    }

    private static String clipboard() {
        // Assumes something was copied: with no primary clip, getPrimaryClip returns null and this
        // throws.
        Object manager = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return ((ClipboardManager) manager).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * A bare PackageInfo is enough for the shadow package manager to report the package as
     * installed.
     */
    private static void install(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Depth-first in child order, returning the first WebView found; a view that is neither a
     * WebView nor a group gives null.
     */
    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of this view in the latest dialog, if it has one. */
    /** The text of that view in the newest showing dialog that has it (the goods page may show its own). */
    private static String dialogText(int id) {
        // Dialogs no longer showing are skipped, and null when no dialog has the view lets await
        // conditions compare a literal against the result with equals.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView text = shown.get(i).isShowing() ? (TextView) shown.get(i).findViewById(id) : null;
            if (text != null) {
                return text.getText().toString();
            }
        }
        return null;
    }
}
