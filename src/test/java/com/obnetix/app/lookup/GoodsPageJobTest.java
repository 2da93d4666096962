/*
 * Follows a searched item onto its goods page and through what the page does after it loads: the
 * item's page opens in the page's own web view, the rebate bar fills in after the banner, sharing
 * to WeChat works, and a paid trade result is saved as an order. A logged-in user is needed, since
 * paid orders are kept per uid. The trade callback is taken from the page by reflection and called
 * directly, then the user's orders are fetched to see the saved trade.
 */
package com.obnetix.app.lookup;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.context.AlibcPayResult;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.obnetix.app.AppApplication;
import com.obnetix.app.Backend;
import com.obnetix.app.R;
import com.obnetix.app.entity.GoodsEntity;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.ui.SearchAct;
import com.obnetix.app.ui.TaoGoodsAct;
import com.obnetix.common.https.RequestHandler;
import com.obnetix.common.https.api.RequestApi;
import com.obnetix.common.https.entity.HttpResponse;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods page a lookup opens, its rebate bar, share, and orders the trade reports paid. */
@RunWith(RobolectricTestRunner.class)
public class GoodsPageJobTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
        // AppToast shows nothing within 800 ms of its last toast, which may be another test's.
        Thread.sleep(800);
    }

    @Test
    public void goodsPageRebateShareAndPaidOrders() throws Exception {
        UserEntity user = Backend.login("13960000011");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchAct.class).putExtra("taokey", "T恤");
        SearchAct search = Robolectric.buildActivity(SearchAct.class, intent).setup().get();
        ListView list = search.findViewById(R.id.lv_search_list);
        // Results load asynchronously; tap returns false until the row for 520001 is listed, then
        // clicks it.
        Backend.await(() -> tap(list, "520001"));
        TaoGoodsAct page = (TaoGoodsAct) Backend.next();

        // The page goes through the Taobao trade stand-in into the page's own web view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.ll_webtao_container)).getChildAt(0);
        Backend.await(() -> "https://item.taobao.com/item.htm?id=520001".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals(page.getString(R.string.str_goods_details), ((TextView) page.findViewById(R.id.tv_title_webview_tao)).getText().toString());
        // Only the back key leaves the page.
        assertFalse(page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(page.isFinishing());
        // A link off the page's site drops the app's bridge; one back on the site brings it back.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Calls the web view client as a page navigation would; the "app" bridge is checked after
        // each call.
        client.shouldOverrideUrlLoading(web, "https://www.example.com/");
        assertNull(shadowOf(web).getJavascriptInterface("app"));
        client.shouldOverrideUrlLoading(web, "https://h5.m.taobao.com/mlapp/olist.html");
        assertNotNull(shadowOf(web).getJavascriptInterface("app"));

        // The rebate-mode banner plays for about a second; then search_item fills the rebate bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Backend.await(() -> page.findViewById(R.id.ll_bottom_rebate) != null);
        assertEquals("9.80", ((TextView) page.findViewById(R.id.tv_bottom_details)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.tv_bottom_rate)).getText().toString().startsWith("领券减¥ 10元"));
        // A coupon dialog appears along with the rebate bar and is dismissed so that it does not
        // block the share dialog.
        Dialog coupon = ShadowDialog.getLatestDialog();
        assertTrue(coupon.isShowing());
        coupon.dismiss();

        // Share: item_share_info, then the share dialog; WeChat shares through the stand-in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        page.findViewById(R.id.iv_webview_share).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_rebate_text_info) != null);
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals("纯棉短袖T恤", ((TextView) share.findViewById(R.id.tv_share_rebate_text_info)).getText().toString());
        share.findViewById(R.id.ll_share_wechat).performClick();
        Backend.await(() -> page.getString(R.string.str_sign_share).equals(Backend.toast()));

        // The trade stand-in never pays: hand the page's trade callback a paid result, while an
        // earlier order still waits to be saved.
        AppApplication.set(user.uid, "[\"6000000000000600\"]");
        String trade = "6000000000000601";
        AlibcTradeResult result = new AlibcTradeResult();
        result.resultType = AlibcResultType.TYPEPAY;
        result.payResult = new AlibcPayResult();
        result.payResult.paySuccessOrders = new ArrayList<>(Collections.singletonList(trade));
        AlibcTradeCallback callback = ReflectionHelpers.getField(page, "mAlibcTradeCallback");
        callback.onTradeSuccess(result);
        // A paid result opens another TaoGoodsAct on the order-details URL, with the trade id put
        // in place of "#".
        TaoGoodsAct paid = (TaoGoodsAct) Backend.next();
        assertEquals(TaoGoodsAct.KEY_TAOBAO_ORDER_DETAILS_URL.replace("#", trade), paid.getIntent().getStringExtra(TaoGoodsAct.KEY_TAO_URL));
        // The uid's entry is cleared once the orders are saved.
        Backend.await(() -> AppApplication.get(user.uid, null) == null);
        // A one-slot array lets the callback hand back its answer. null means no answer yet, and
        // an error sets "" so the wait ends and the check below fails.
        final String[] orders = new String[1];
        RequestApi.userOrder(1, "no_account", new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                orders[0] = response.data;
            }

            @Override
            public void onError(HttpResponse response) {
                orders[0] = "";
            }
        }, "test");
        Backend.await(() -> orders[0] != null);
        // The new trade shows up in the user's orders.
        assertTrue(orders[0].contains("\"trade_id\":\"" + trade + "\""));
    }

    /** Taps the result row of this item, if listed. */
    private static boolean tap(ListView list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof GoodsEntity && id.equals(((GoodsEntity) item).item_id)) {
                return list.performItemClick(null, i, i) || true;
            }
        }
        return false;
    }
}
