/*
 * Runs the orders tab of MainAct as a user would, against a server restarted for each test: the
 * log-in prompt, the four sorted tabs with refresh and load-more, deleting an order, sharing,
 * buying again, order tracking through the Taobao page, and rows reused by the list. Each
 * logged-in test first saves the trades it needs for the current user with save, then opens the
 * tab with ordersTab, which also runs the main looper so the fragments exist. page and rows reach
 * a tab's OrderFragment and the OrderAdapter data behind its list. row builds a fresh row view for
 * a position, so clicks act on that order's data. The helpers near the end find dialogs, the
 * WebView and its "app" script object, so the trade script's calls can be made by hand.
 */
package com.obnetix.app.orders;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obnetix.app.AppApplication;
import com.obnetix.app.Backend;
import com.obnetix.app.R;
import com.obnetix.app.entity.OrderEntity;
import com.obnetix.app.entity.TabStripEntity;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.interf.OnRequestChangeListener;
import com.obnetix.app.presenter.WebViewPresenter;
import com.obnetix.app.ui.LoginOverAct;
import com.obnetix.app.ui.MainAct;
import com.obnetix.app.ui.OrderTrackingAct;
import com.obnetix.app.ui.TaoGoodsAct;
import com.obnetix.app.ui.WebAct;
import com.obnetix.app.ui.adapter.OrderAdapter;
import com.obnetix.app.ui.adapter.OrderViewPageAdapter;
import com.obnetix.app.ui.view.ManualFragment;
import com.obnetix.app.ui.view.MyOrdersFragment;
import com.obnetix.app.ui.view.OrderFragment;
import com.obnetix.common.base.BaseFragment;
import com.obnetix.common.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The orders tab as a user runs it: log-in prompt, the four sorts, paging, delete, share, tracking. */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobsTest {
    /**
     * Ids used below are T plus two digits; the tab each one lands in follows from its status on
     * the server.
     */
    private static final String T = "20191001000000";
    /**
     * The Taobao bought-items page that order tracking opens.
     */
    private static final String LIST_URL = "https://buyertrade.taobao.com/trade/itemlist/list_bought_items.htm";

    @Before
    public void setUp() throws Exception {
        // Trades are claimed once per server: a fresh server keeps them free for this test.
        Backend.stop();
        // Each test begins on a fresh server, so trades saved in earlier tests do not carry over.
        Backend.start();
        // AppToast shows nothing within 800 ms of its last toast, which may be another test's.
        Thread.sleep(800);
    }

    @Test
    public void loggedOutOrdersTabShowsLoginThatOpensLogin() throws Exception {
        MainAct main = ordersTab();
        View root = myOrders(main).getView();
        // Logged out, the sort tabs and the tracking row are hidden and a login prompt shows
        // instead.
        assertEquals(View.GONE, root.findViewById(R.id.tab_my_orders).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.rl_order_tracking).getVisibility());
        assertTrue(Backend.texts(main).contains(main.getString(R.string.str_no_login)));
        root.findViewById(R.id.tv_order_login).performClick();
        assertEquals(LoginOverAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The missing-order link also needs a login, so it opens the same login screen.
        root.findViewById(R.id.tv_order_missing).performClick();
        assertEquals(LoginOverAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInTabsListEachSortWithHeaderRefreshAndLoadMore() throws Exception {
        Backend.login("13990000001");
        // A trade the data does not know yet waits for the channel (status 6, newest).
        save(T + "01", T + "02", T + "03", T + "04", T + "05", T + "06", "2019100900000901");
        MainAct main = ordersTab();
        MyOrdersFragment orders = myOrders(main);
        View root = orders.getView();
        // Page size is four: the all-orders tab shows four of seven, and the failed tab holds only
        // its two.
        Backend.await(() -> rows(page(orders, 0)).size() == 4 && rows(page(orders, 3)).size() == 2);
        assertEquals(View.VISIBLE, root.findViewById(R.id.tab_my_orders).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tv_order_login).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_order_tracking).getVisibility());
        assertEquals("订单找回", ((TextView) root.findViewById(R.id.tv_order_tracking_title)).getText().toString());
        // The order data brings the trade script, stored as trade_js; tracking later injects it
        // into the Taobao page.
        assertTrue(AppApplication.get("trade_js", "").contains("collect_tb_trade"));

        assertEquals(Arrays.asList("2019100900000901", T + "06", T + "05", T + "04"), ids(page(orders, 0)));
        // Tab 1 holds the orders still in progress (statuses 6, 2 and 1), tab 2 the credited ones
        // and tab 3 the refused or invalid ones.
        assertEquals(Arrays.asList("2019100900000901", T + "02", T + "01"), ids(page(orders, 1)));
        assertEquals(Arrays.asList(T + "06", T + "03"), ids(page(orders, 2)));
        assertEquals(Arrays.asList(T + "05", T + "04"), ids(page(orders, 3)));

        // Load-more keeps the tab's sort: the all-orders tab gets its own second page.
        OrderFragment all = page(orders, 0);
        all.onLoadMore();
        // Load-more is posted with a delay, so 300 ms of main-looper time runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Backend.await(() -> rows(all).size() > 4);
        assertEquals(Arrays.asList("2019100900000901", T + "06", T + "05", T + "04", T + "03", T + "02", T + "01"), ids(all));
        all.onLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // With all seven shown, the next load-more only shows the no-more toast.
        assertEquals(main.getString(R.string.app_toast_no_more), Backend.toast());
        // The order-refresh broadcast reloads page 1, and scrolling to its end loads more again.
        main.sendBroadcast(new Intent("com.obnetix.app.intent.action.REFRESH.ORDER"));
        // After the broadcast only the first page of four remains.
        Backend.await(() -> rows(all).size() == 4);
        ListView list = all.getView().findViewById(R.id.lv_order_content);
        // Five screen heights of scrolling reach the list's end, and the idle state then starts
        // load-more like a user's fling.
        for (int i = 0; i < 5; i++) list.scrollListBy(list.getHeight());
        all.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Backend.await(() -> rows(all).size() > 4);

        // Both row layouts: pending orders (is_trace 1) get the short row, the others the full one.
        View pending = row(page(orders, 1), 1);
        assertNull(pending.findViewById(R.id.tv_order_number));
        assertEquals("已收货", text(pending, R.id.tv_order_total));
        // Row 0 of the credited tab is T+06, which carries a share offer with its amount.
        View credited = row(page(orders, 2), 0);
        assertEquals("订单号：" + T + "06", text(credited, R.id.tv_order_number));
        assertEquals("晒单再返", text(credited, R.id.tv_order_share));
        assertEquals("分享再返2.99元", text(credited, R.id.tv_order_sharemoney));
    }

    @Test
    public void deleteTakesTheRowOffAndAStaleCopyIsRefused() throws Exception {
        Backend.login("13990000002");
        save(T + "03", T + "06");
        MainAct main = ordersTab();
        OrderFragment all = page(myOrders(main), 0);
        OrderFragment credited = page(myOrders(main), 2);
        // T+03 and T+06 both show in the all-orders tab and in the credited tab.
        Backend.await(() -> rows(all).size() == 2 && rows(credited).size() == 2);
        // The list is told of the change (an invalidated list drops its place and scrolls to the top).
        final boolean[] changed = new boolean[1];
        adapter(all).registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        // Row 0 of the all-orders tab is T+06, the newest.
        row(all, 0).findViewById(R.id.tv_order_delete).performClick();
        Backend.await(() -> rows(all).size() == 1);
        assertEquals(Arrays.asList(T + "03"), ids(all));
        assertTrue(changed[0]);
        assertEquals(main.getString(R.string.delete_order_success), Backend.toast());
        // The credited tab still shows the order until it refreshes: the server refuses it there.
        row(credited, 0).findViewById(R.id.tv_order_delete).performClick();
        Backend.await(() -> "订单不存在".equals(Backend.toast()));
        // A refused delete leaves the tab's rows as they were.
        assertEquals(2, rows(credited).size());
        credited.onRefresh();
        // A refresh reloads from the server, which no longer has the deleted order.
        Backend.await(() -> rows(credited).size() == 1);
    }

    @Test
    public void ordersScreenClosedRightAfterALoadingCall() throws Exception {
        Backend.login("13822000002");
        ActivityController<MainAct> screen = Robolectric.buildActivity(MainAct.class).setup();
        screen.get().selectTab(MainAct.ORDER_INDEX);
        shadowOf(Looper.getMainLooper()).idle();
        OrderFragment all = page(myOrders(screen.get()), 0);
        // A loading call and its completion just before the screen is destroyed.
        all.onLoading();
        all.onComplete();
        screen.pause().stop().destroy();
        // 200 ms lets work posted by those calls run after destroy; the test passes if nothing
        // throws and the activity ends destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(screen.get().isDestroyed());
    }

    @Test
    public void shareAnOrderByItsTypeAndAnItemWithFriends() throws Exception {
        Backend.login("13990000003");
        save(T + "03", T + "04", T + "06");
        MainAct main = ordersTab();
        OrderFragment all = page(myOrders(main), 0);
        Backend.await(() -> rows(all).size() == 3);
        // Newest first: row 0 is T+06 with a web-link share, row 1 is T+04 without an order share,
        // and row 2 is T+03 with a jump share.
        assertEquals(Arrays.asList(T + "06", T + "04", T + "03"), ids(all));
        // Web-link share (type 0) goes to WeChat Moments, which must be installed.
        row(all, 0).findViewById(R.id.tv_order_share).performClick();
        // Before WeChat is installed the share stops at a toast.
        Backend.await(() -> main.getString(R.string.wechat_uninstalled).equals(Backend.toast()));
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(main.getPackageManager()).installPackage(weChat);
        row(all, 0).findViewById(R.id.tv_order_share).performClick();
        // The stand-in reports the share done: share_success, then the broadcast refreshes the list.
        Backend.await(() -> "已分享".equals(rows(all).get(0).share_return_info));
        // After the share, the row's share title is empty.
        assertEquals("", rows(all).get(0).share_title);
        // A jump-type share (type 2) opens its page instead.
        row(all, 2).findViewById(R.id.tv_order_share).performClick();
        Intent jump = started();
        assertEquals(WebAct.class.getName(), jump.getComponent().getClassName());
        // The jump page's url ends with the shared item's query.
        assertTrue(jump.getStringExtra("url").endsWith("share.html?item_id=520006"));

        // The item of a row without an order share, after the storage permission is granted.
        row(all, 1).findViewById(R.id.tv_share_to_friends).performClick();
        // The share first asks for a permission; the request's arrival is awaited, then it is
        // granted.
        Backend.await(() -> shadowOf(main).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
        // Robolectric does not answer permission requests itself, so the result is handed to the
        // activity directly.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // A loading dialog may show around it: find the share dialog itself.
        Backend.await(() -> shown(R.id.ll_share_moments) != null);
        shown(R.id.ll_share_moments).performClick();
        Backend.await(() -> "分享成功!".equals(Backend.toast()));
    }

    @Test
    public void buyAgainLooksUpTheItemsRebate() throws Exception {
        Backend.login("13990000004");
        save(T + "05");
        MainAct main = ordersTab();
        OrderFragment failed = page(myOrders(main), 3);
        // T+05 is refused and so is listed in the failed tab, index 3.
        Backend.await(() -> rows(failed).size() == 1);
        row(failed, 0).findViewById(R.id.tv_buy_again).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The rebate dialog shows the looked-up item's title.
        assertEquals("男子透气轻便运动跑鞋 包邮", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_rebate_content));
    }

    @Test
    public void trackingRowOpensOrderTrackingWithItsTwoTabs() throws Exception {
        Backend.login("13990000005");
        MainAct main = ordersTab();
        View row = myOrders(main).getView().findViewById(R.id.rl_order_tracking);
        // The header comes with page 1 even when the user has no orders yet.
        Backend.await(() -> row.getVisibility() == View.VISIBLE);
        row.performClick();
        // Backend.next gives the activity that the click started.
        Activity tracking = Backend.next();
        assertTrue(tracking instanceof OrderTrackingAct);
        List<String> texts = Backend.texts(tracking);
        assertTrue(texts.containsAll(Arrays.asList(tracking.getString(R.string.tracking_order_title),
                tracking.getString(R.string.tracking_auto_title), tracking.getString(R.string.tracking_manual_title),
                tracking.getString(R.string.tracking_auto_promt), tracking.getString(R.string.tracking_manual_promt))));
        tracking.findViewById(R.id.tv_auto_auto).performClick();
        Intent goods = started();
        assertEquals(TaoGoodsAct.class.getName(), goods.getComponent().getClassName());
        // The auto-tracking button opens the Taobao order list in tracking mode.
        assertEquals(LIST_URL, goods.getStringExtra(TaoGoodsAct.KEY_TAO_URL));
        assertEquals(TaoGoodsAct.VALUE_TYPE_ORDER_TRACKING, goods.getStringExtra(TaoGoodsAct.KEY_TAO_TYPE));
    }

    @Test
    public void missingOrderLinkTracksTheOrdersOfTheTaobaoPage() throws Exception {
        Backend.login("13990000006");
        save(T + "01");
        MainAct main = ordersTab();
        MyOrdersFragment orders = myOrders(main);
        OrderFragment all = page(orders, 0);
        Backend.await(() -> rows(all).size() == 1);
        orders.getView().findViewById(R.id.tv_order_missing).performClick();
        Activity web = Backend.next();
        assertEquals(main.getString(R.string.url_track), web.getIntent().getStringExtra("url"));
        // The tracking page asks the app to open the Taobao order list in tracking mode.
        ((WebViewPresenter) js(web)).open_tb_trade(URLEncoder.encode(LIST_URL, "utf-8"), "");
        Activity goods = Backend.next();
        assertEquals(TaoGoodsAct.VALUE_TYPE_ORDER_TRACKING, goods.getIntent().getStringExtra(TaoGoodsAct.KEY_TAO_TYPE));
        WebView view = webView(goods);
        Backend.await(() -> LIST_URL.equals(shadowOf(view).getLastLoadedUrl()));
        // Finishing the list page injects the stored trade script as a javascript: URL.
        shadowOf(view).getWebViewClient().onPageFinished(view, LIST_URL);
        assertEquals("javascript:" + AppApplication.get("trade_js", ""), shadowOf(view).getLastLoadedUrl());

        // The script hands the page's order numbers to the app: one is the user's already.
        collect(goods, T + "01," + T + "02," + T + "05");
        // While the server answers, the progress dialog shows.
        assertEquals(goods.getString(R.string.tracking_order_progress), text(dialogView(), R.id.tv_order_tracking));
        // The result shows after the answer and five more seconds.
        Backend.await(() -> "成功找回2笔订单".equals(trackingResult()));
        // Confirming the result refreshes the orders and closes both the Taobao and the web
        // screen.
        dialogView().findViewById(R.id.tv_tracking_complete_ok).performClick();
        Backend.await(() -> rows(all).size() == 3);
        // The list now holds the two recovered trades beside T+01, newest first.
        assertEquals(Arrays.asList(T + "05", T + "02", T + "01"), ids(all));
        assertTrue(goods.isFinishing() && web.isFinishing());
    }

    @Test
    public void trackingPageLeftBeforeTheResultShowsNoResult() throws Exception {
        Backend.login("13819000001");
        // The Taobao screen is opened directly in tracking mode, with no web page in front of it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaoGoodsAct.class)
                .putExtra(TaoGoodsAct.KEY_TAO_TYPE, TaoGoodsAct.VALUE_TYPE_ORDER_TRACKING).putExtra(TaoGoodsAct.KEY_TAO_URL, LIST_URL);
        ActivityController<TaoGoodsAct> page = Robolectric.buildActivity(TaoGoodsAct.class, intent).setup();
        collect(page.get(), T + "11");
        // mDismissTime turns non-zero once the answer has come and the wait before the result has
        // begun.
        Backend.await(() -> (long) ReflectionHelpers.getField(page.get(), "mDismissTime") != 0);
        page.pause().stop().destroy();
        // Six seconds is more than the five-second wait, so the result would have been posted by
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The screen is destroyed first, so the result dialog must not show.
        assertNull(shown(R.id.tv_tracking_complete_title));
    }

    /** Rows are reused across orders: each shows its own badge, buttons and picture only. */
    @Test
    public void aReusedRowShowsOnlyItsOwnOrder() throws Exception {
        Backend.login("13821000001");
        save(T + "02", T + "04", T + "06", "2019100900000901");
        MainAct main = ordersTab();
        OrderFragment all = page(myOrders(main), 0);
        Backend.await(() -> rows(all).size() == 4);
        // Positions: 0 is the unknown trade, 1 is T+06, 2 is T+04 (failed) and 3 is T+02
        // (pending).
        assertEquals(Arrays.asList("2019100900000901", T + "06", T + "04", T + "02"), ids(all));
        ListView list = all.getView().findViewById(R.id.lv_order_content);
        OrderAdapter adapter = adapter(all);
        // Each status badge keeps its own white fill whatever the rows bound after it.
        View failed = adapter.getView(2, null, list);
        assertEquals(Color.WHITE, fill(failed));
        View settled = adapter.getView(1, null, list);
        assertEquals(Color.WHITE, fill(settled));
        // The shared order's row, reused for an order with no share and no picture.
        rows(all).get(2).src = "";
        // T+04's data is bound into T+06's settled view, which must now show T+04's buttons.
        View reused = adapter.getView(2, settled, list);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_share_to_friends).getVisibility());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_buy_again).getVisibility());
        assertNull(((ImageView) reused.findViewById(R.id.iv_order_src)).getDrawable());
        // A short row of an order with a picture, reused for one without (a trade the data lacks).
        View pending = adapter.getView(0, adapter.getView(3, null, list), list);
        assertNull(((ImageView) pending.findViewById(R.id.iv_order_src)).getDrawable());
    }

    /** Replacing the first tab of an order pager shows the new page. */
    @Test
    public void replacedFirstTabIsShown() {
        OrderTrackingAct host = Robolectric.buildActivity(OrderTrackingAct.class).setup().get();
        ViewPager pager = new ViewPager(host);
        // A ViewPager needs an id before fragment pages can be added to it.
        pager.setId(View.generateViewId());
        ((ViewGroup) host.findViewById(android.R.id.content)).addView(pager);
        List<TabStripEntity> tabs = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            tabs.add(new TabStripEntity());
            tabs.get(i).fragment = new ManualFragment();
        }
        OrderViewPageAdapter pages = new OrderViewPageAdapter(host.getSupportFragmentManager(), tabs);
        pager.setAdapter(pages);
        shadowOf(Looper.getMainLooper()).idle();
        BaseFragment old = tabs.get(0).fragment;
        // Only the entity's fragment is swapped; notifyDataSetChanged must then replace the page
        // in the pager.
        tabs.get(0).fragment = new ManualFragment();
        pages.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.get(0).fragment.isAdded());
        assertFalse(old.isAdded());
    }

    // ---- helpers ----

    static void save(String... ids) throws Exception {
        // One-slot array, so the callback can set the flag from the anonymous listener.
        final boolean[] done = new boolean[1];
        // The ids go in a fresh ArrayList, as saveOrders takes an ArrayList; the current user must
        // be logged in before this call.
        CommonUtils.saveOrders(UserEntity.getCurUser().uid, new ArrayList<>(Arrays.asList(ids)), new OnRequestChangeListener<String>() {
            @Override
            public void onSuccess(String data) {
                done[0] = true;
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onError() {
            }
        });
        // Only onSuccess sets the flag; failure and error leave it unset, so the wait ends only on
        // success.
        Backend.await(() -> done[0]);
    }

    private static MainAct ordersTab() {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.selectTab(MainAct.ORDER_INDEX);
        // Running the main looper lets the fragment transaction finish, so the orders fragment can
        // be looked up next.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static MyOrdersFragment myOrders(MainAct main) {
        // MainAct adds the orders fragment under the tag ORDER_INDEX.
        return (MyOrdersFragment) main.getSupportFragmentManager().findFragmentByTag(MainAct.ORDER_INDEX);
    }

    private static OrderFragment page(MyOrdersFragment orders, int i) {
        ViewPager pager = orders.getView().findViewById(R.id.pager_my_orders);
        return (OrderFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
    }

    private static OrderAdapter adapter(OrderFragment page) {
        ListAdapter a = ((ListView) page.getView().findViewById(R.id.lv_order_content)).getAdapter();
        // A list with header views wraps its adapter, so the OrderAdapter is unwrapped when
        // needed.
        return (OrderAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    private static List<OrderEntity> rows(OrderFragment page) {
        return adapter(page).getData();
    }

    private static List<String> ids(OrderFragment page) {
        List<String> ids = new ArrayList<>();
        for (OrderEntity e : rows(page)) {
            ids.add(e.trade_id.replace("订单号：", ""));
        }
        return ids;
    }

    private static View row(OrderFragment page, int i) {
        // A null convertView gives a newly bound view for that position, not a row on screen.
        return adapter(page).getView(i, null, (ListView) page.getView().findViewById(R.id.lv_order_content));
    }

    private static Intent started() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Waits until any activity has started, then takes it from the started queue.
        Backend.await(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    /** Lets a second pass, then the title of the tracking result dialog if it shows. */
    private static String trackingResult() {
        // One second of main-looper time per call, so an await polling this lets the five-second
        // delay pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView title = dialogView().findViewById(R.id.tv_tracking_complete_title);
        // Null when the latest dialog has no result title or is no longer showing.
        return title != null && ShadowDialog.getLatestDialog().isShowing() ? title.getText().toString() : null;
    }

    private static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static WebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    private static WebView find(View view) {
        // Depth-first search of the view tree; the first WebView found is returned.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The object the page's script calls as "app". */
    private static Object js(Activity activity) {
        // The object the activity registered under "app" with addJavascriptInterface.
        return shadowOf(webView(activity)).getJavascriptInterface("app");
    }

    /** What the trade script does on the order page: app.collect_tb_trade(ids). */
    private static void collect(Activity goods, String ids) throws Exception {
        Object app = js(goods);
        // getMethod finds only public methods; setAccessible still allows the call when the class
        // itself is not public.
        Method method = app.getClass().getMethod("collect_tb_trade", String.class);
        method.setAccessible(true);
        method.invoke(app, ids);
        // The call ends once a dialog shows, namely the progress dialog of the tracking screen.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** That view in a showing dialog, or null. */
    private static View shown(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs that were shown but are closed now are skipped.
            View view = dialog.isShowing() ? dialog.findViewById(id) : null;
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static int fill(View row) {
        // A status badge's background is a GradientDrawable; its fill colour is the default of its
        // colour state list.
        return ((GradientDrawable) row.findViewById(R.id.tv_order_status).getBackground()).getColor().getDefaultColor();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
