/*
 * Robolectric test of the start path: the splash with the server down, the guide's pages and back
 * key, and a later launch that carries push_type. The first launch runs while the server is
 * stopped, so it stores no categories but still sets the first-launch flag. That flag sends the
 * later launch through SplashAct to MainAct. announceUpdate changes the running server's data so
 * the configuration fetched during that launch announces an update. It switches the announcement
 * off again in a finally block, so other tests see none.
 */
package com.obnetix.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.obnetix.app.ui.GuideAct;
import com.obnetix.app.ui.MainAct;
import com.obnetix.app.ui.SplashAct;
import com.obnetix.app.ui.WebAct;
import com.obnetix.server.ApiServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start and the guide beyond StartTest: the splash goes on without the server, the guide's pages, the
 * first-launch flag, and a later launch that opens the main screen with the launch bundle and the
 * stored configuration (with an update announced).
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Test
    public void firstLaunchWithoutServerThenLaterLaunchWithBundleAndUpdate() throws Exception {
        // Started and then stopped, the server is down while the splash runs; the finally block
        // brings it back whatever happens.
        Backend.start();
        Backend.stop();
        Activity guide;
        try {
            Backend.launch();
            guide = Backend.next();
        } finally {
            Backend.start();
        }
        assertTrue(guide instanceof GuideAct);
        // Without the server, no configuration was fetched, so no category list was stored.
        assertEquals("", AppApplication.get("cate", ""));

        ViewPager pager = guide.findViewById(R.id.vp_guide_content);
        View indicator = guide.findViewById(R.id.cd_guide_indicator);
        View button = guide.findViewById(R.id.tv_guide_button);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(indicator.isShown());
        // Item 2 is the last of the guide's three pages: the button replaces the indicator there.
        pager.setCurrentItem(2);
        assertTrue(button.isShown());
        assertFalse(indicator.isShown());
        // Back on the guide is consumed (true) and leaves it open.
        assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(guide.isFinishing());
        guide.finish();

        // The flag was set on the first launch: a push's launch goes to the main screen.
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launch.putExtra("push_type", "5");
        announceUpdate(true);
        MainAct main;
        try {
            // SplashAct forwards the launch to MainAct along with its push_type extra, as the
            // assertion on the next screen's intent shows.
            Robolectric.buildActivity(SplashAct.class, launch).setup();
            main = (MainAct) Backend.next();
        } finally {
            announceUpdate(false);
        }
        assertEquals("5", main.getIntent().getStringExtra("push_type"));
        // The fetched configuration is stored as JSON strings, here with 4 categories and 6 hot
        // keywords.
        assertEquals(4, new JSONArray(AppApplication.get("cate", "")).length());
        assertEquals(6, new JSONArray(AppApplication.get("search_keyword", "")).length());
        assertEquals("复制淘宝商品链接或口令，打开本应用即可查返利", AppApplication.get("guide_text", ""));
        assertEquals("https://help.shop.example/guide.html", new org.json.JSONObject(AppApplication.get("button_home", "")).getString("url"));
        assertEquals("新活动上线", AppApplication.get("discovery_tip", ""));

        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        ArrayList<View> content = new ArrayList<>();
        // The update dialog's text comes from the server's data, and exactly one view in its
        // window shows it.
        update.getWindow().getDecorView().findViewsWithText(content, "订单找回更快", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, content.size());

        // Idling runs the delayed push handling: type 5 selects tab 4 and opens the message page
        // in WebAct.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, main.getSelectedTabIndex());
        Intent message = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebAct.class.getName(), message.getComponent().getClassName());
        assertEquals(main.getString(R.string.url_message), message.getStringExtra("url"));
    }

    /** The replacement server announces its update in androidConfig only when its data says so. */
    private static void announceUpdate(boolean on) throws Exception {
        // The private shop field of the ApiServer that Backend.start returns holds the data the
        // running server answers with.
        Field shop = ApiServer.class.getDeclaredField("shop");
        shop.setAccessible(true);
        ((JSONObject) shop.get(Backend.start())).getJSONObject("update").put("announce", on);
    }
}
