/*
 * Robolectric tests of the main screen as the user and push messages drive it. The first test
 * checks the tab bar, the discover tip and the activity button. The second checks that web dialog
 * content arrives after a pause and resume. The third checks the back-key exit, and the fourth
 * checks push_type routing through newIntent on one live MainAct. Values stored with
 * AppApplication.set carry from one launch to the next within a test. The recorder in app returns
 * started activities in start order, so each check reads only what the step before it started.
 */
package com.obnetix.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.obnetix.app.observable.WebObservable;
import com.obnetix.app.ui.GuideAct;
import com.obnetix.app.ui.MainAct;
import com.obnetix.app.ui.TaoGoodsAct;
import com.obnetix.app.ui.WebAct;
import com.obnetix.app.ui.view.FindFragment;
import com.obnetix.app.ui.view.MyFragment;
import com.obnetix.app.ui.view.MyOrdersFragment;
import com.obnetix.app.ui.view.NewHomeFragment;
import com.obnetix.app.ui.view.SuperCouponFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main shell and the rules it rests on: exit timing and push_type routing. */
@RunWith(RobolectricTestRunner.class)
public class MainShellJobTest {
    /**
     * Records every activity start the app makes; getNextStartedActivity removes and returns the
     * oldest one, and returns null when none is left.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        // Tests that stop the backend restart it in a finally block, so a failing test still
        // leaves it running for the next one.
        Backend.start();
        // AppToast shows nothing within 800 ms of its last toast, which may be another test's.
        Thread.sleep(800);
    }

    @Test
    public void tabsSwitchWithIconsTipDotAndActivityButton() throws Exception {
        // With is_installed stored, the launch skips the guide and opens MainAct straight away;
        // without it the cast on the next line fails.
        AppApplication.set("is_installed", true);
        Backend.launch();
        MainAct main = (MainAct) Backend.next();
        TabHost host = main.findViewById(android.R.id.tabhost);
        Class<?>[] fragments = {NewHomeFragment.class, SuperCouponFragment.class, FindFragment.class,
                MyOrdersFragment.class, MyFragment.class};
        // The tip shows the configured discovery_tip for as long as it differs from the stored
        // last_discovery_tip.
        TextView tip = main.findViewById(R.id.tv_text_find_tips);
        assertTrue(tip.isShown());
        assertEquals("新活动上线", tip.getText().toString());
        List<String> labels = new ArrayList<>();
        // Only children that hold a tv_tab_text count as tabs. Compound drawable index 1 is the
        // top one, and a StateListDrawable lets the icon change with the selected state.
        for (int i = 0; i < host.getChildCount(); i++) {
            TextView label = host.getChildAt(i).findViewById(R.id.tv_tab_text);
            if (label != null) {
                labels.add(label.getText().toString());
                assertTrue(label.getCompoundDrawables()[1] instanceof StateListDrawable);
            }
        }
        assertEquals(Arrays.asList(main.getResources().getStringArray(R.array.tabs)), labels);
        // Each tab as its indicator selects it (Robolectric's TabHost has no TabWidget clicks).
        for (int i = fragments.length - 1; i >= 0; i--) {
            host.setCurrentTab(i);
            assertEquals(i, main.getSelectedTabIndex());
            // Fragment tags are letters in tab order: i = 0 gives "a", and i = 3 gives "d".
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(String.valueOf((char) ('a' + i)));
            assertTrue(fragments[i].isInstance(shown) && shown.isVisible());
        }
        // The discover tab was visited: its tip is gone and remembered, so the next start shows none.
        assertFalse(tip.isShown());
        // The stored text now matches the tip, so on the next start they compare equal and the tip
        // stays hidden.
        assertEquals("新活动上线", AppApplication.get("last_discovery_tip", ""));

        View button = main.findViewById(R.id.iv_activity);
        assertTrue(button.isShown());
        button.performClick();
        // The click starts WebAct with the url and title from the stored button_home
        // configuration.
        Intent web = app.getNextStartedActivity();
        assertEquals(WebAct.class.getName(), web.getComponent().getClassName());
        assertEquals("https://help.shop.example/guide.html", web.getStringExtra("url"));
        assertEquals("新手教程", web.getStringExtra("title"));

        // A second launch in the same test builds a fresh MainAct, which reads last_discovery_tip
        // from storage.
        main.finish();
        Backend.launch();
        MainAct again = (MainAct) Backend.next();
        assertFalse(again.findViewById(R.id.tv_text_find_tips).isShown());
    }

    @Test
    public void webDialogContentShowsOnAScreenPausedAndResumed() throws Exception {
        AppApplication.set("is_installed", true);
        ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class).setup();
        // The content is posted only after the pause and resume, so the dialog shows only if the
        // screen still listens after that cycle.
        controller.pause().resume();
        WebObservable.getObservable().setHtml5("<p>登录有礼</p>");
        WebObservable.getObservable().notifyChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getWebDialogIsShow());
    }

    @Test
    public void backExitsOnlyWhenPressedTwiceWithinTwoSeconds() throws Exception {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        // The first press is consumed (true) and starts the two-second window without finishing.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(main.isFinishing());

        // A second press after more than two seconds only shows the toast again.
        Thread.sleep(2100);
        // Clearing the shadow's toasts lets the await below wait for the toast from this press
        // alone.
        ShadowToast.reset();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Backend.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.app_toast_exit), Backend.toast());
        assertFalse(main.isFinishing());
        // Pressed right after the previous one, this press falls inside two seconds and finishes
        // the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushTypeOpensWhatItNames() throws Exception {
        // Stores the server's start configuration, including the category list that the 1000 + id
        // push types rely on.
        Backend.config();
        ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class).setup();
        MainAct main = controller.get();
        // type -> tab it selects, and the page it opens (after the 1 s delay where the code waits)
        String[][] cases = {
                {"3", "4", "https://www.shop.example/h5/asset_detail"},
                {"0", "0", null},
                {"2", "3", null},
                {"5", "4", "https://www.shop.example/h5/message"},
                {"1002", "1", null},
                {"8", "0", null},
                {"help.php", "0", "http://www.rebate.example/help.php"},
                {"abc", "0", null},
                {"-1", "0", null},
        };
        for (String[] c : cases) {
            // Clearing first means a start left over from an earlier case cannot be read as this
            // case's page.
            app.clearNextStartedActivities();
            controller.newIntent(new Intent().putExtra("push_type", c[0]));
            // 1100 ms covers the 1 s delayed open, so a page the type names has been started by
            // the time of the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            // The push type is the assertion message, so a failure names its case. For example,
            // "1002" selects tab 1, while "abc" and "-1" fall back to tab 0.
            assertEquals(c[0], Integer.parseInt(c[1]), main.getSelectedTabIndex());
            Intent next = app.getNextStartedActivity();
            if (c[2] == null) {
                assertTrue(c[0], next == null || !WebAct.class.getName().equals(next.getComponent().getClassName()));
            } else {
                assertEquals(c[0], c[2], next.getStringExtra("url"));
            }
        }
        // 1002 opened the coupon category with id 2; 8 opened the sign-in page in a dialog.
        SuperCouponFragment coupons = (SuperCouponFragment) main.getSupportFragmentManager().findFragmentByTag("b");
        // Type 1002 is 1000 + 2, so the coupon pager rests on item 2.
        assertEquals(2, ((ViewPager) coupons.getView().findViewById(R.id.vp_coupon_content)).getCurrentItem());
        assertTrue(ShadowDialog.getLatestDialog() != null);

        // 12 carries its page in the stored bcurl/bctitle and opens it as a goods page.
        AppApplication.set("bcurl", "https://help.shop.example/wheel.html");
        AppApplication.set("bctitle", "幸运转盘");
        // No idle is needed here: type 12 starts its goods page inside newIntent and clears the
        // stored push_type.
        controller.newIntent(new Intent().putExtra("push_type", "12"));
        Intent goods = app.getNextStartedActivity();
        assertEquals(TaoGoodsAct.class.getName(), goods.getComponent().getClassName());
        assertTrue(goods.getExtras().toString().contains("https://help.shop.example/wheel.html"));
        assertNull(AppApplication.get("push_type", null));

        // 11 closes every other screen and opens the discover tab. Its list is the discover job's
        // and not part of this rule: with the server away it stays empty.
        Activity other = Robolectric.buildActivity(GuideAct.class).setup().get();
        // With the server stopped, the discover list cannot load, which keeps this check on the
        // tab and the closing of screens.
        Backend.stop();
        try {
            controller.newIntent(new Intent().putExtra("push_type", "11"));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Backend.start();
        }
        assertEquals(2, main.getSelectedTabIndex());
        assertTrue(other.isFinishing());
    }
}
