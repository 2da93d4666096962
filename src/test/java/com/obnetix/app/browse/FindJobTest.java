package com.obnetix.app.browse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obnetix.app.ActivityTaskManager;
import com.obnetix.app.AppApplication;
import com.obnetix.app.Backend;
import com.obnetix.app.R;
import com.obnetix.app.entity.FindEntity;
import com.obnetix.app.presenter.WebViewPresenter;
import com.obnetix.app.ui.LoginOverAct;
import com.obnetix.app.ui.MainAct;
import com.obnetix.app.ui.TaoGoodsAct;
import com.obnetix.app.ui.WebAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The discover tab against the server's menu: a sign-in card (type 3), a wheel
 * that needs login (type 1), a goods page (type 0, is_tao 1) and a web page (type 0) whose label
 * colour is not a colour, which the adapter skips.
 */
@RunWith(RobolectricTestRunner.class)
public class FindJobTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // The app keeps one MainAct by name: drop one an earlier test left behind.
        ActivityTaskManager.getInstance().removeActivity(MainAct.class.getSimpleName());
        Backend.config();
    }

    @Test
    public void discoverTabOpensWhatEachItemsTypeNames() throws Exception {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        ListView list = openFindTab(main);
        assertTrue(Backend.texts(main).containsAll(Arrays.asList("幸运转盘", "HOT", "每天三次抽奖机会", "淘宝好券", "新",
                "精选大额优惠券", "新手教程", "荐", "三步学会查返利")));
        View card = row(list, 1);
        assertTrue(card.findViewById(R.id.iv_find_button).isShown());

        // The wheel needs a logged-in user.
        row(list, 2).findViewById(R.id.ll_find_click).performClick();
        assertEquals(LoginOverAct.class.getName(), next(main).getComponent().getClassName());
        // A goods item opens the goods page.
        row(list, 3).findViewById(R.id.ll_find_click).performClick();
        Intent goods = next(main);
        assertEquals(TaoGoodsAct.class.getName(), goods.getComponent().getClassName());
        assertEquals("type_com https://help.shop.example/coupons.html",
                goods.getStringExtra(TaoGoodsAct.KEY_TAO_TYPE) + " " + goods.getStringExtra(TaoGoodsAct.KEY_TAO_URL));
        // A web item opens its page in WebAct, which loads it with the app's headers.
        row(list, 4).findViewById(R.id.ll_find_click).performClick();
        Activity web = Backend.next();
        assertTrue(web instanceof WebAct);
        WebView page = WebJobTest.webView(web.getWindow().getDecorView());
        assertEquals("https://help.shop.example/guide.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("no-login", shadowOf(page).getLastAdditionalHttpHeaders().get("User-Session"));
        assertTrue(Backend.texts(web).contains("新手教程"));

        // The sign-in card's button shows the configured sign-in page in a web dialog; logged out,
        // the dialog is asked for again once the user is back logged in.
        card.findViewById(R.id.iv_find_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView sign = WebJobTest.webView(dialog.getWindow().getDecorView());
        assertEquals("https://help.shop.example/sign.html", shadowOf(sign).getLastLoadedUrl());
        assertEquals("no-login", shadowOf(sign).getLastAdditionalHttpHeaders().get("User-Session"));
        assertEquals("1", AppApplication.get("is_show_sign_dilog", "0"));
        dialog.dismiss();

        // Pull-to-refresh asks for the menu again: the rows show newly loaded items.
        Object before = list.getItemAtPosition(2);
        drag(list, 50, 400);
        Backend.await(() -> list.getItemAtPosition(2) != before);
        assertEquals("幸运转盘", ((FindEntity) list.getItemAtPosition(2)).title);
    }

    @Test
    public void signInButtonFollowsTheUserAndThePagesSignedReport() throws Exception {
        Backend.login("13970000001");
        ListView list = openFindTab(Robolectric.buildActivity(MainAct.class).setup().get());
        FindEntity card = (FindEntity) list.getItemAtPosition(1);
        // The server's user has not signed today.
        assertFalse(card.is_sign);

        row(list, 1).findViewById(R.id.iv_find_button).performClick();
        WebView sign = WebJobTest.webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        String session = shadowOf(sign).getLastAdditionalHttpHeaders().get("User-Session");
        assertTrue(session, session.contains("\"sid\""));
        // The sign-in page reports success through the bridge, from the WebView's own thread.
        WebViewPresenter bridge = (WebViewPresenter) shadowOf(sign).getJavascriptInterface("app");
        Thread thread = new Thread(() -> bridge.signsuccess("已签到"));
        thread.start();
        thread.join();
        Backend.await(() -> card.is_sign);
    }

    /** Rows of both layouts scroll in and out, and each is only ever reused for its own layout. */
    @Test
    @Config(qualifiers = "h200dp")
    public void scrolledRowsAreReusedOnlyForTheirOwnLayout() throws Exception {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        ListView list = openFindTab(main);
        for (int dy : new int[]{140, 140, -140, -140}) {
            list.scrollListBy(dy);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(row(list, 1).findViewById(R.id.iv_find_button).isShown());
        assertTrue(Backend.texts(main).containsAll(Arrays.asList("幸运转盘", "HOT", "每天三次抽奖机会")));

        // A row reused for an item with no content shows none of the earlier item's.
        ((FindEntity) list.getItemAtPosition(3)).content = "";
        View reused = list.getAdapter().getView(3, row(list, 2), list);
        assertEquals("", ((TextView) reused.findViewById(R.id.tv_find_content)).getText().toString());
        // An item of a type with no layout of its own gets the standard row.
        ((FindEntity) list.getItemAtPosition(4)).type = "2";
        View other = list.getAdapter().getView(4, null, list);
        assertEquals("新手教程", ((TextView) other.findViewById(R.id.tv_find_title)).getText().toString());
    }

    /** Opens the discover tab, as a tap on it does, and waits for its list. */
    private static ListView openFindTab(MainAct main) throws Exception {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainAct.FIND_INDEX);
        ListView list = main.findViewById(R.id.lv_base_listview);
        Backend.await(() -> list.getCount() > 2 && list.getChildCount() > 2);
        return list;
    }

    /** The row on screen for this list position. */
    private static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static Intent next(Activity activity) throws Exception {
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A finger drawn down the list, one move a frame. */
    private static void drag(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int k = 1; k <= 20; k++) {
            float y = from + (to - from) * k / 20;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, to, 0));
    }
}
