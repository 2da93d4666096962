package com.obnetix.app.browse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obnetix.app.AppApplication;
import com.obnetix.app.Backend;
import com.obnetix.app.R;
import com.obnetix.app.ui.CouponSearchAct;
import com.obnetix.app.ui.CouponSearchListAct;
import com.obnetix.app.ui.LoginOverAct;
import com.obnetix.app.ui.MainAct;
import com.obnetix.common.https.StaticVariable;
import com.obnetix.common.notification.AppToast;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The super coupon tab and the coupon search, against the replacement
 * server. The screen is tall so that a whole page of coupons is on it and the list can be pulled
 * up at its end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CouponJobsTest {
    /** Each request the app queued, in order. */
    private final List<JSONObject> sent = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Backend.start();
        RequestQueue queue = StaticVariable.getRequestQueue();
        if (queue == null) {
            queue = Volley.newRequestQueue(AppApplication.sContext);
            StaticVariable.setRequestQueue(queue);
        }
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                synchronized (sent) {
                    sent.add(decode(request.getUrl()));
                }
            }
        });
        // The configuration the app fetches at start, with the server's categories and keywords.
        Backend.config();
        sent.clear();
    }

    @Test
    public void superCouponTabPagesEachCategoryAndLooksUpATappedCoupon() throws Exception {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        clickTab(main, 1);
        ViewPager pager = pager(main);
        // One tab per category of the configuration, in its order.
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(Backend.texts(main).containsAll(Arrays.asList("精选", "服饰", "数码", "家居")));

        ListView list = list(pager, 0);
        Backend.await(() -> titles(list).size() == 4);
        JSONObject first = request("super_coupon", -1);
        assertEquals("{\"page\":1,\"stamp\":0} cid 0 id 0",
                first.get("pagination") + " cid " + first.get("cid") + " id " + first.get("id"));

        // Pulling up at the end loads page 2 with page 1's stamp and first item id.
        drag(list, 1500, 1000);
        Backend.await(() -> titles(list).size() == 6);
        JSONObject second = request("super_coupon", 2);
        assertEquals("520001", second.getString("id"));
        assertTrue(second.getJSONObject("pagination").getLong("stamp") > 0);
        // Page 2 said more 0: a further pull asks for nothing.
        sent.clear();
        drag(list, 1500, 1000);
        idle();
        assertTrue(sent.toString(), sent.isEmpty());

        // Pulling down refreshes from page 1 with stamp 0.
        drag(list, 300, 900);
        Backend.await(() -> !sent.isEmpty());
        assertEquals(0, request("super_coupon", 1).getJSONObject("pagination").getLong("stamp"));

        // The "more" icon lists the categories; picking one turns the pager to it and loads it.
        main.findViewById(R.id.iv_coupon_more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.gv_cate_list);
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertFalse(dialog.isShowing());
        assertEquals(2, pager.getCurrentItem());
        ListView digital = list(pager, 2);
        Backend.await(() -> titles(digital).size() == 2);
        assertEquals("2", request("super_coupon", -1).getString("cid"));
        assertEquals(Arrays.asList("无线蓝牙耳机 主动降噪", "透明防摔手机壳 包邮"), titles(digital));
        // A category of one page never asks for a second.
        sent.clear();
        drag(digital, 1500, 1000);
        assertTrue(sent.toString(), sent.isEmpty());

        // A tapped coupon is looked up by its item id; logged out, that leads to the login screen.
        digital.performItemClick(null, 2, 2);
        Backend.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        JSONObject lookup = request("search_tao_key", -1);
        assertEquals("520002 2", lookup.get("item_id") + " " + lookup.get("qrcode"));
        assertEquals(LoginOverAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void couponSearchByHotKeywordThenAgainInPlace() throws Exception {
        Backend.login("13970000021");
        Activity search = Robolectric.buildActivity(CouponSearchAct.class).setup().get();
        // Hot keywords from the configuration; tapping one searches for it.
        ViewGroup tags = search.findViewById(R.id.tl_coupon_flowLayout);
        assertEquals(6, tags.getChildCount());
        assertEquals("包邮", ((TextView) tags.getChildAt(0)).getText().toString());
        tags.getChildAt(0).performClick();
        Activity results = Backend.next();
        assertTrue(results instanceof CouponSearchListAct);
        ViewPager pager = results.findViewById(R.id.vp_coupon_content);
        ListView list = list(pager, 0);
        Backend.await(() -> titles(list).size() == 4);
        assertEquals("包邮", request("super_coupon", -1).getString("keyword"));

        // Searching again in place reloads the one list.
        EditText box = results.findViewById(R.id.et_coupon_search);
        box.setText("耳机");
        results.findViewById(R.id.tv_coupon_search).performClick();
        Backend.await(() -> titles(list).size() == 1);
        assertEquals("耳机", request("super_coupon", -1).getString("keyword"));

        // Logged in, a tapped coupon that the app shows itself gets the rebate dialog.
        box.setText("保温杯");
        results.findViewById(R.id.tv_coupon_search).performClick();
        Backend.await(() -> titles(list).size() == 1 && titles(list).get(0).startsWith("316"));
        list.performItemClick(null, 2, 2);
        Backend.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_rebate_content) != null);
        TextView rebate = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_rebate_content);
        assertEquals("316不锈钢保温杯 500ml 包邮", rebate.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // A keyword with no coupons shows the empty prompt.
        box.setText("手表");
        results.findViewById(R.id.tv_coupon_search).performClick();
        Backend.await(() -> results.findViewById(R.id.ll_content_promt).isShown());
        assertTrue(Backend.texts(results).contains(results.getString(R.string.no_search_data)));

        // An empty keyword is refused with a toast and asks nothing.
        sent.clear();
        box.setText("  ");
        results.findViewById(R.id.tv_coupon_search).performClick();
        idle();
        assertEquals(results.getString(R.string.str_please_input_search_goods), toast());
        assertTrue(sent.toString(), sent.isEmpty());
    }

    @Test
    public void categoryTabsFollowAPushedCategoryAndFallBackToTheBuiltInList() throws Exception {
        // A push of type 1000 + id opens the coupon tab on that category.
        Intent push = new Intent(AppApplication.sContext, MainAct.class).putExtra("push_type", "1003");
        MainAct main = Robolectric.buildActivity(MainAct.class, push).setup().get();
        idle();
        assertEquals(3, pager(main).getCurrentItem());
        assertEquals("3", request("super_coupon", -1).getString("cid"));

        // Without a stored category list the tab uses its own.
        AppApplication.set("cate", "");
        MainAct other = Robolectric.buildActivity(MainAct.class).setup().get();
        clickTab(other, 1);
        ViewPager builtIn = pager(other);
        assertEquals(12, builtIn.getAdapter().getCount());
        assertEquals("推荐", builtIn.getAdapter().getPageTitle(0));
    }

    /** The app's toast text once posted toasts ran (within 800 ms AppToast only changes it). */
    static String toast() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        java.lang.reflect.Field text = AppToast.class.getDeclaredField("mText");
        text.setAccessible(true);
        return ((TextView) text.get(null)).getText().toString();
    }

    /** The request's JSON, with its action under "act". */
    private static JSONObject decode(String url) {
        Uri uri = Uri.parse(url);
        List<String> json = uri.getQueryParameters("json");
        try {
            return new JSONObject(json.isEmpty() ? "{}" : json.get(json.size() - 1)).put("act", uri.getQueryParameter("act"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The n-th request of this action, counted from the first (n > 0) or from the last (n < 0). */
    private JSONObject request(String act, int n) {
        List<JSONObject> of = new ArrayList<>();
        synchronized (sent) {
            for (JSONObject o : sent) {
                if (act.equals(o.optString("act"))) {
                    of.add(o);
                }
            }
        }
        return of.get(n > 0 ? n - 1 : of.size() + n);
    }

    /** Taps the bottom tab with this index, as a person does. */
    private static void clickTab(MainAct main, int index) throws Exception {
        String label = main.getResources().getStringArray(R.array.tabs)[index];
        ViewGroup host = main.findViewById(android.R.id.tabhost);
        for (int i = 0; i < host.getChildCount(); i++) {
            TextView text = host.getChildAt(i).findViewById(R.id.tv_tab_text);
            if (text != null && label.contentEquals(text.getText())) {
                host.getChildAt(i).performClick();
            }
        }
        idle();
    }

    private static ViewPager pager(MainAct main) {
        View tab = main.getSupportFragmentManager().findFragmentByTag(MainAct.COUPON_INDEX).getView();
        return tab.findViewById(R.id.vp_coupon_content);
    }

    /** The list of the pager's page, once its fragment is built. */
    private static ListView list(ViewPager pager, int page) throws Exception {
        Fragment fragment = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(page);
        Backend.await(() -> fragment.getView() != null);
        return fragment.getView().findViewById(R.id.lv_base_listview);
    }

    /** The coupon titles the list shows. */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_coupon_title);
            if (title != null && list.getChildAt(i).isShown()) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** A finger drawn over the view from one height to another. */
    private static void drag(View view, float from, float to) throws Exception {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int k = 1; k <= 20; k++) {
            float y = from + (to - from) * k / 20;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
            // One move a frame: the list lays out its header and footer between moves.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, 100, to, 0));
        idle();
    }

    /** Lets delayed posts (the list's 300 ms load-more) and answers arrive. */
    private static void idle() throws Exception {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        Backend.await(() -> true);
    }
}
