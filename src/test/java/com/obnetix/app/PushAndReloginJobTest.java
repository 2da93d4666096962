package com.obnetix.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.ui.GuideAct;
import com.obnetix.app.ui.MainAct;
import com.obnetix.app.ui.TaoGoodsAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages and the silent re-login. */
@RunWith(RobolectricTestRunner.class)
public class PushAndReloginJobTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final ShadowApplication app = shadowOf(context);

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // AppToast shows nothing within 800 ms of its last toast, which may be another test's.
        Thread.sleep(800);
    }

    @Test
    public void clickedPushOpensWhatItNames() throws Exception {
        // A new process holds no main screen; the static list may still hold an earlier test's.
        ActivityTaskManager.getInstance().removeActivity(MainAct.class.getSimpleName());
        // In the background the click starts the main screen, which reads the stored push_type.
        foreground(false);
        context.sendBroadcast(push("{\"type\":\"5\"}"));
        Backend.await(() -> app.peekNextStartedActivity() != null);
        assertTrue((app.peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        MainAct main = (MainAct) Backend.next();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, main.getSelectedTabIndex());
        assertEquals(context.getString(R.string.url_message), app.getNextStartedActivity().getStringExtra("url"));
        assertNull(AppApplication.get("push_type", null));

        // In the foreground it closes the other screens and tells the main screen by broadcast.
        foreground(true);
        Activity other = Robolectric.buildActivity(GuideAct.class).setup().get();
        context.sendBroadcast(push("{\"type\":\"12\",\"bcurl\":\"https://help.shop.example/wheel.html\",\"bctitle\":\"幸运转盘\"}"));
        Backend.await(() -> app.peekNextStartedActivity() != null);
        assertTrue(other.isFinishing());
        Intent goods = app.getNextStartedActivity();
        assertEquals(TaoGoodsAct.class.getName(), goods.getComponent().getClassName());
        assertTrue(goods.getExtras().toString().contains("https://help.shop.example/wheel.html"));

        // Content that is not the expected JSON opens nothing while the app is on screen.
        context.sendBroadcast(push("type=3"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(app.getNextStartedActivity());
        assertEquals(4, main.getSelectedTabIndex());
    }

    @Test
    public void connectivityBackLogsInSilentlyAndAnErrorLogsOut() throws Exception {
        String uid = Backend.login("13950000021").uid;
        AppApplication.getInstance().setCurUser(null); // a restart: logged in from user.pref, not online
        AppApplication.set("is_installed", true);
        Backend.launch();
        Backend.next();
        assertFalse(UserEntity.getCurUser().isOnline());
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Backend.await(() -> UserEntity.getCurUser().isOnline());
        assertEquals(uid, UserEntity.getCurUser().uid);

        // A session the server no longer knows: user_slogin answers with an error.
        AppApplication.getPreferences("user.pref").edit().putString("sid", "expired").commit();
        AppApplication.getInstance().setCurUser(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Backend.await(() -> !UserEntity.isLogin());
        Backend.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("登录已失效，请重新登录",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_my_toast)).getText().toString());
    }

    /** A notification click as the push SDK hands it to the app's receiver. */
    private static Intent push(String content) {
        return new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("action", "clicked")
                .putExtra("content", content).putExtra("notify_id", 7);
    }

    private void foreground(boolean on) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), Process.myPid(), null);
        info.importance = on ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }
}
