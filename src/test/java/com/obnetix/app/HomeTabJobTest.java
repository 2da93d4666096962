/*
 * Drives the home tab end to end against the replacement server, and checks the rules it rests on.
 * Those rules are paging through home_data, the first-install history taken from the home answer,
 * and row reuse in the two home adapters. Tests log users in with Backend.login and record lookups
 * with lookedUp, then either start activities through Backend or call the models directly.
 * Backend.await runs the main looper until a condition holds, because network answers are
 * delivered there. The server and the request queue are shared across tests, so tests that change
 * them restore them in finally blocks.
 */
package com.obnetix.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.obnetix.app.entity.CouponEntity;
import com.obnetix.app.entity.TaoKeyEntity;
import com.obnetix.app.interf.BaseListChangeListener;
import com.obnetix.app.interf.OnHistoryListenter;
import com.obnetix.app.model.HomeDataModel;
import com.obnetix.app.model.HomeModel;
import com.obnetix.app.model.RebateModel;
import com.obnetix.app.interf.OnRequestChangeListener;
import com.obnetix.app.ui.LoginOverAct;
import com.obnetix.app.ui.MainAct;
import com.obnetix.app.ui.ScanAct;
import com.obnetix.app.ui.SearchHistoryAct;
import com.obnetix.app.ui.SortAct;
import com.obnetix.app.ui.adapter.HomeGoodsAdapter;
import com.obnetix.app.ui.adapter.HomeHistoryAdapter;
import com.obnetix.common.https.RequestHandler;
import com.obnetix.common.https.StaticVariable;
import com.obnetix.common.https.api.RequestApi;
import com.obnetix.common.https.entity.HttpResponse;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab and the rules it rests on: paging and the first-install history. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabJobTest {
    /**
     * Records activities started through the application; getNextStartedActivity takes them off in
     * order.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // AppToast shows nothing within 800 ms of its last toast, which may be another test's.
        Thread.sleep(800);
    }

    @Test
    public void homeTabListsPagesSearchesScansAndRefreshesTheUser() throws Exception {
        // A logged-in user, so the lookups below are stored in that user's server history.
        Backend.login("13950000011");
        // The order matters: 520003 is looked up last, so it is the newest entry.
        lookedUp("520001");
        lookedUp("520003");
        AppApplication.getInstance().setCurUser(null); // a restart: the user comes back from user.pref
        // Marks the app as installed, so the screen after the launcher is MainAct, as the cast on
        // the next line expects.
        AppApplication.set("is_installed", true);
        Backend.launch();
        MainAct main = (MainAct) Backend.next();
        RecyclerView list = main.findViewById(R.id.lv_search_history);
        // Page 1 of home_data holds four coupons, the same count pagingCarriesMoreStampAndFirstId
        // checks.
        Backend.await(() -> list.getAdapter().getItemCount() == 4);
        assertTrue(Backend.texts(main).contains("夏季纯棉短袖T恤男 包邮"));

        // The first-install history from `home`, newest first, is now the local history.
        assertEquals(Arrays.asList("520003", "520001"), ids(new RebateModel().onGetHistory()));
        // Taking the history clears the first-install flag.
        assertFalse(AppApplication.get("First-install", true));

        ViewGroup menu = main.findViewById(R.id.ll_home_menu);
        // Three menu entries: the first opens SearchHistoryAct, the second a web page passed as
        // the url extra.
        assertEquals(3, menu.getChildCount());
        menu.getChildAt(0).performClick();
        assertEquals(SearchHistoryAct.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        menu.getChildAt(1).performClick();
        assertEquals("http://www.shop.example/guide.html", app.getNextStartedActivity().getStringExtra("url"));

        // Load more at the end of the list, until the server has no more.
        list.scrollBy(0, 5000);
        // Four rows from page 1 plus two from page 2.
        Backend.await(() -> list.getAdapter().getItemCount() == 6);
        list.scrollBy(0, 5000);
        // The second scroll to the end finds no further page, and a toast says so.
        Backend.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.app_toast_no_more), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_my_toast)).getText().toString());

        // Pull down from the top refreshes page 1.
        list.scrollToPosition(0);
        // Lets the scroll to the top settle before the synthetic pull.
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // A 300 px downward pull from y 100 to y 400, then a lift; the refresh replaces the six
        // rows with page 1's four.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        Backend.await(() -> list.getAdapter().getItemCount() == 4);

        main.findViewById(R.id.et_home_search).performClick();
        // Tapping the search box opens SortAct, not a search screen.
        assertEquals(SortAct.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

        // The scan result goes to the rebate lookup; a code that names no item gets the hint.
        assertTrue(main.findViewById(R.id.ll_home_scan).isShown());
        // The hint is the dialog text for a code that names no item.
        scan(main, "hello", "该商品暂无返利，换个商品试试");
        scan(main, "https://item.taobao.com/item.htm?id=520003", "316不锈钢保温杯 500ml 包邮");
        // The scanned item is now the newest local history entry.
        assertEquals("520003", new RebateModel().onGetHistory().get(0).item_id);

        // The user refresh fills in what the restart left out, and the "me" tab shows it.
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        // Tab index 4 is the me tab; the invite text appears once the refreshed user data arrives.
        Backend.await(() -> Backend.texts(main).contains("邀请好友得红包"));
    }

    @Test
    public void loggedOutLookupSendsTheFoundItemToTheLoginGate() throws Exception {
        // No login here, so the lookup of the scanned item leads to the login gate.
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.findViewById(R.id.ll_home_scan).performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "https://item.taobao.com/item.htm?id=520003"));
        // The lookup answers over the network, so the gate starts only after await runs the
        // looper.
        Backend.await(() -> app.peekNextStartedActivity() != null);
        Intent gate = app.getNextStartedActivity();
        // Joining class name and itemId extra checks both in one assertion.
        assertEquals(LoginOverAct.class.getName() + " 520003", gate.getComponent().getClassName() + " " + gate.getStringExtra("itemId"));
    }

    @Test
    public void pagingCarriesMoreStampAndFirstId() throws Exception {
        // A warm-up request creates the shared queue when no earlier test has, so the recorder can
        // be attached.
        if (StaticVariable.getRequestQueue() == null) {
            RequestApi.config(null, "warm-up");
        }
        final List<JSONObject> sent = new ArrayList<>();
        // Volley calls this once per finished request, failed ones included; only home_data
        // requests are recorded, with their json query parameter parsed.
        RequestQueue.RequestFinishedListener<Object> recorder = request -> {
            Uri uri = Uri.parse(request.getUrl());
            if ("home_data".equals(uri.getQueryParameter("act"))) {
                try {
                    sent.add(new JSONObject(uri.getQueryParameter("json")));
                } catch (org.json.JSONException e) {
                    throw new AssertionError(e);
                }
            }
        };
        StaticVariable.getRequestQueue().addRequestFinishedListener(recorder);
        try {
            final List<String> events = new ArrayList<>();
            final List<ArrayList<CouponEntity>> pages = new ArrayList<>();
            BaseListChangeListener<CouponEntity> listener = new BaseListChangeListener<CouponEntity>() {
                @Override
                public void onRefresh(ArrayList<CouponEntity> list, int more) {
                    pages.add(list);
                    events.add("refresh more=" + more);
                }

                @Override
                public void onLoad(ArrayList<CouponEntity> list) {
                    pages.add(list);
                    events.add("load");
                }

                @Override
                public void onFailure() {
                    events.add("failure");
                }

                @Override
                public void onNoMoreData() {
                    events.add("no more");
                }

                @Override
                public void onError(HttpResponse response) {
                    events.add("error");
                }
            };
            HomeDataModel model = new HomeDataModel();
            // Seconds before and after the refresh bracket the stamp that page 2 must carry.
            long before = System.currentTimeMillis() / 1000;
            model.onRefresh(listener);
            Backend.await(() -> sent.size() == 1);
            long after = System.currentTimeMillis() / 1000;
            // With the server stopped, the page 2 load fails.
            Backend.stop();
            try {
                model.onLoad(listener);
                Backend.await(() -> events.size() == 2);
            } finally {
                Backend.start();
            }
            model.onLoad(listener);
            Backend.await(() -> events.size() == 3);
            model.onLoad(listener);
            model.onRefresh(listener);
            Backend.await(() -> events.size() == 6);

            // Six events from four recorded requests; the failed load is the second event.
            assertEquals(Arrays.asList("refresh more=1", "failure", "load", "failure", "no more", "refresh more=1"), events);
            assertEquals(4, pages.get(0).size());
            assertEquals(2, pages.get(1).size());
            JSONObject first = sent.get(0).getJSONObject("pagination");
            assertEquals(1, first.getInt("page"));
            // Page 1 is asked for with stamp 0 and no id.
            assertEquals(0, first.getLong("stamp"));
            assertFalse(sent.get(0).has("id"));
            // The failed page 2 is asked for again, with page 1's stamp and first id.
            assertEquals(sent.get(1).toString(), sent.get(2).toString());
            JSONObject second = sent.get(2).getJSONObject("pagination");
            assertEquals(2, second.getInt("page"));
            // The stamp is the page 1 time in seconds, so it falls between the two readings.
            assertTrue(second.getLong("stamp") >= before && second.getLong("stamp") <= after);
            // The id sent with page 2 is the first coupon of page 1.
            assertEquals(pages.get(0).get(0).id, sent.get(2).getString("id"));
            // A refresh starts again at page 1 with no stamp, and the id of the last page loaded.
            assertEquals(0, sent.get(3).getJSONObject("pagination").getLong("stamp"));
            assertEquals(1, sent.get(3).getJSONObject("pagination").getInt("page"));
            assertEquals(pages.get(1).get(0).id, sent.get(3).getString("id"));
            // Only four home_data requests were recorded.
            assertEquals(4, sent.size());
        } finally {
            // The queue is shared with other tests, so the recorder is removed whatever the
            // outcome.
            StaticVariable.getRequestQueue().removeRequestFinishedListener(recorder);
        }
    }

    @Test
    public void homeDataWithoutAMenuStillListsItsCoupons() throws Exception {
        // The server's data object is edited in place, so menu is put back in finally for the
        // tests that follow.
        com.alibaba.fastjson.JSONObject shop = Backend.start().data();
        Object menu = shop.remove("menu");
        final List<Integer> sizes = new ArrayList<>();
        try {
            new HomeDataModel().onRefresh(new BaseListChangeListener<CouponEntity>() {
                @Override
                public void onRefresh(ArrayList<CouponEntity> list, int more) {
                    sizes.add(list.size());
                }

                @Override
                public void onLoad(ArrayList<CouponEntity> list) {
                }

                @Override
                public void onFailure() {
                }

                @Override
                public void onNoMoreData() {
                }

                @Override
                public void onError(HttpResponse response) {
                }
            });
            Backend.await(() -> !sizes.isEmpty());
        } finally {
            shop.put("menu", menu);
        }
        // Exactly one refresh, with all four coupons, despite the missing menu.
        assertEquals(Arrays.asList(4), sizes);
    }

    @Test
    public void firstInstallHistoryIsTakenUntilAHomeAnswerArrives() throws Exception {
        final List<String> got = new ArrayList<>();
        // Records each delivered history as its title followed by its item ids.
        OnHistoryListenter history = (list, title) -> got.add(title + " " + ids(list));
        final int[] answers = new int[1];
        OnRequestChangeListener<Boolean> done = new OnRequestChangeListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // Every home answer in this test reports false.
                assertFalse(data);
                answers[0]++;
            }

            @Override
            public void onError() {
            }

            @Override
            public void onFailure() {
            }
        };
        HomeModel model = new HomeModel();
        // No answer (server away) keeps the flag; the first answer takes the history, later ones not.
        Backend.stop();
        try {
            model.onHome(done, history);
            Backend.await(() -> answers[0] == 1);
        } finally {
            Backend.start();
        }
        // A failed call leaves the first-install flag set.
        assertTrue(AppApplication.get("First-install", true));
        // A fresh user with two lookups in the server history: 520002, then 520005.
        Backend.login("13950000012");
        lookedUp("520002");
        lookedUp("520005");
        model.onHome(done, history);
        Backend.await(() -> answers[0] == 2);
        model.onHome(done, history);
        Backend.await(() -> answers[0] == 3);
        // Of the two answered calls, only the first delivered a history.
        assertEquals(Arrays.asList("你最近查过的商品 [520002, 520005]"), got);
        assertFalse(AppApplication.get("First-install", true));
    }

    /** A row reused for another item shows that item's own price, marks and picture only. */
    @Test
    public void aReusedRowShowsOnlyItsOwnItem() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A parent is needed only for inflating rows; binding positions 0 and 1 into the same
        // holder stands for recycling.
        RecyclerView parent = new RecyclerView(host);
        parent.setLayoutManager(new LinearLayoutManager(host));
        // A goods price row, its original price struck through, reused for a row with a mini title.
        CouponEntity price = new CouponEntity();
        price.title = "夏季纯棉短袖T恤男 包邮";
        price.title_mini = "";
        price.preprice = "49.00";
        price.price = "¥59";
        price.uprice = "¥10";
        CouponEntity mini = new CouponEntity();
        mini.title = "316不锈钢保温杯 500ml 包邮";
        mini.title_mini = "保温杯500ml";
        mini.uprice = "¥20";
        HomeGoodsAdapter goods = new HomeGoodsAdapter(host, new ArrayList<>(Arrays.asList(price, mini)));
        RecyclerView.ViewHolder row = goods.onCreateViewHolder(parent, 0);
        goods.onBindViewHolder(row, 0);
        goods.onBindViewHolder(row, 1);
        TextView original = row.itemView.findViewById(R.id.tv_coupon_original);
        assertEquals("保温杯500ml", original.getText().toString());
        // Rebinding clears the strike-through that the price row set.
        assertEquals(0, original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);

        // A history row of an item with a price, a coupon and a picture, reused for one with none.
        TaoKeyEntity full = new TaoKeyEntity();
        full.price = "59.0";
        full.coupon = "10";
        full.img = "https://img.shop.example/520001.jpg";
        HomeHistoryAdapter history = new HomeHistoryAdapter(host, new ArrayList<>(Arrays.asList(full, new TaoKeyEntity())));
        RecyclerView.ViewHolder item = history.onCreateViewHolder(parent, 0);
        history.onBindViewHolder(item, 0);
        history.onBindViewHolder(item, 1);
        // The reused history row shows no price, no coupon mark and no picture.
        assertEquals("", ((TextView) item.itemView.findViewById(R.id.tv_search_history_price)).getText().toString());
        assertEquals(View.GONE, item.itemView.findViewById(R.id.iv_search_history_coupon).getVisibility());
        assertNull(((ImageView) item.itemView.findViewById(R.id.iv_search_history_img)).getDrawable());
    }

    /** Scans text and waits for the lookup's dialog to show what is expected. */
    private void scan(MainAct main, String text, String expected) throws Exception {
        // The tap starts ScanAct for a result, and the text is fed back as its result extra.
        main.findViewById(R.id.ll_home_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScanAct.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", text));
        // Polls the newest dialog's texts until the expected text appears.
        Backend.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            List<String> texts = new ArrayList<>();
            if (dialog != null && dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), texts);
            }
            return texts.contains(expected);
        });
        // Dismissed so that the next scan's wait does not match this dialog.
        ShadowDialog.getLatestDialog().dismiss();
    }

    /**
     * Unlike Backend's collector, this keeps empty texts and descends into hidden groups, checking
     * isShown only on each TextView.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Records a look-up in the server's history of the logged-in user, as the lookups do. */
    private static void lookedUp(String itemId) throws Exception {
        final boolean[] done = new boolean[1];
        RequestApi.searchHistory(itemId, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                done[0] = true;
            }

            @Override
            public void onError(HttpResponse response) {
                // An error answer fails the test at once.
                throw new AssertionError(response.status.errorDesc);
            }
        }, "test");
        Backend.await(() -> done[0]);
    }

    private static List<String> ids(List<TaoKeyEntity> list) {
        List<String> ids = new ArrayList<>();
        for (TaoKeyEntity entity : list) {
            ids.add(entity.item_id);
        }
        return ids;
    }
}
