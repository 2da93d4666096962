/*
 * Opens the Me tab of MainAct logged out and logged in, checking the texts it shows and the screen
 * each entry launches. Each test builds MainAct into the shared main field, which the helpers use
 * to select the tab, click views by id and take the next started intent; openMeTab runs before any
 * click, since the wait inside it holds until the tab's nickname view exists.
 * UserEntity.unregisterAll runs before and after every test so neither case sees what the other
 * registered.
 */
package com.obnetix.app.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.obnetix.app.AppApplication;
import com.obnetix.app.Backend;
import com.obnetix.app.R;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.ui.InformationAct;
import com.obnetix.app.ui.LoginOverAct;
import com.obnetix.app.ui.MainAct;
import com.obnetix.app.ui.SetAct;
import com.obnetix.app.ui.WebAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab (MyFragment through MyPresenter) inside the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    private MainAct main;

    @Before
    public void setUp() {
        Backend.start();
        UserEntity.unregisterAll();
    }

    @After
    public void tearDown() {
        UserEntity.unregisterAll();
    }

    @Test
    public void loggedOutShowsLoginEntryAndSettingsStillOpen() throws Exception {
        main = Robolectric.buildActivity(MainAct.class).setup().get();
        openMeTab();
        // Logged out, the tab shows the 未登录 name and zero balances.
        assertTrue(Backend.texts(main).containsAll(java.util.Arrays.asList("未登录", "0.00", "累计返利0.00")));
        click(R.id.rl_my_order);
        // Orders and the nickname both need a login, so each opens LoginOverAct.
        assertEquals(LoginOverAct.class.getName(), next().getComponent().getClassName());
        click(R.id.tv_my_nickname);
        assertEquals(LoginOverAct.class.getName(), next().getComponent().getClassName());
        click(R.id.iv_my_setting);
        // Settings open without a login.
        assertEquals(SetAct.class.getName(), next().getComponent().getClassName());
        click(R.id.rl_my_question);
        // Help opens with the help address resource in its url extra.
        assertEquals(main.getString(R.string.url_online_help), next().getStringExtra("url"));
    }

    @Test
    public void refreshFillsTheSavedUserAndEachEntryOpensItsScreen() throws Exception {
        UserEntity user = Backend.login("13910000001");
        // The app starts again: only what user.pref keeps is known until refresh answers.
        AppApplication.getInstance().setCurUser(null);
        main = Robolectric.buildActivity(MainAct.class).setup().get();
        openMeTab();
        final TextView invite = main.findViewById(R.id.tv_my_friends_hint);
        // The invite hint becomes shown once refresh answers, so waiting on it waits for the
        // refresh.
        Backend.await(() -> invite.isShown());
        // The code is IV followed by the user's uid.
        assertEquals("邀请码 IV" + user.uid, invite.getText().toString());
        assertTrue(Backend.texts(main).containsAll(java.util.Arrays.asList(
                "用户0001", "0.00", "累计返利0.00", "邀请好友得红包", "邀请好友", "在线帮助")));
        assertFalse(main.findViewById(R.id.tv_my_message_point).isShown());

        click(R.id.iv_my_head);
        Intent info = next();
        assertEquals(InformationAct.class.getName(), info.getComponent().getClassName());
        // The -1 default makes a missing type extra fail; the head opens InformationAct with type
        // 0.
        assertEquals(0, info.getIntExtra("type", -1));
        click(R.id.rl_my_friends);
        assertEquals(main.getString(R.string.url_invite_friends), next().getStringExtra("url"));
        click(R.id.rl_my_info);
        Intent cart = next();
        assertEquals(WebAct.class.getName(), cart.getComponent().getClassName());
        assertEquals(main.getString(R.string.url_jd_cart), cart.getStringExtra("url"));
        // The first tap on an order kind creates the orders tab and opens that kind.
        click(R.id.rl_my_order_arrived);
        final TabHost host = main.findViewById(android.R.id.tabhost);
        // The tab switch is waited for, ending once the orders tab is current.
        Backend.await(() -> MainAct.ORDER_INDEX.equals(host.getCurrentTabTag()));
        // The arrived kind sits at page 2 of the orders pager.
        assertEquals(2, ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager_my_orders)).getCurrentItem());
    }

    /** Selects the "我的" tab as a tap on it does (Robolectric's TabHost keeps no tab click listeners). */
    private void openMeTab() throws Exception {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainAct.CENTER_INDEX);
        // The wait ends once the nickname view exists.
        Backend.await(() -> main.findViewById(R.id.tv_my_nickname) != null);
    }

    private void click(int id) {
        View view = main.findViewById(id);
        // performClick runs the view's listener directly; an id not on screen gives a null view
        // and throws here.
        view.performClick();
    }

    private Intent next() {
        // getNextStartedActivity takes the intent off the queue, so consecutive calls read
        // successive launches.
        return shadowOf((Activity) main).getNextStartedActivity();
    }
}
