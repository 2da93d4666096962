/*
 * Drives the settings screen in Robolectric against the local ApiServer that Backend starts,
 * covering the cache size and its clearing, the push-message preference, the update check, the
 * download of an offered update and its hand-off to the installer, and logout. Before each test,
 * setUp copies the server's live "update" object; tests change that object to steer what the next
 * update check returns, and tearDown puts the copied values back. The dialog helpers find the
 * update dialog among the shown dialogs and join a dialog's visible texts. waitFor runs the main
 * looper's posted work while polling, so callbacks posted with a delay can finish.
 */
package com.obnetix.app.me;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.fastjson.JSONObject;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.obnetix.app.AppApplication;
import com.obnetix.app.AppConfig;
import com.obnetix.app.Backend;
import com.obnetix.app.R;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.service.DownloadService;
import com.obnetix.app.ui.SetAct;
import com.obnetix.common.https.RequestHandler;
import com.obnetix.common.https.api.RequestApi;
import com.obnetix.common.https.entity.HttpResponse;
import com.obnetix.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (SetAct through SetPresenter): cache, push switch, version, update check and logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The Robolectric application, used for permissions, started services and activities,
     * notifications and the cache folder.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The server's own update description, so a put here changes the answer to the next update
     * check.
     */
    private JSONObject update;
    /**
     * Values of the update description before the test, used to restore it.
     */
    private JSONObject saved;

    @Before
    public void setUp() throws InterruptedException {
        ApiServer server = Backend.start();
        update = server.data().getJSONObject("update");
        // The copy is taken before any test changes the object, so tearDown and the forced-update
        // test can go back to the server's original offer.
        saved = update.clone();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // AppToast shows no new toast within 800 ms of the last one (maybe another test's), it only
        // changes its text: wait, so that this test's first toast is shown.
        Thread.sleep(800);
    }

    @After
    public void tearDown() {
        // putAll writes back every saved key; it removes nothing.
        update.putAll(saved);
    }

    @Test
    public void cacheSizeIsShownAndClearedAndPushSwitchIsKept() throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(new File(app.getCacheDir(), "pictures.bin"), "rw")) {
            // 3 × 1024 × 1024 = 3,145,728 bytes, which the screen must show as "3.00MB", so the
            // size is counted in 1024-based units with two decimals.
            file.setLength(3 * 1024 * 1024);
        }
        SetAct set = Robolectric.buildActivity(SetAct.class).setup().get();
        assertTrue(Backend.texts(set).containsAll(java.util.Arrays.asList("设置", "版本 1.0.0", "3.00MB",
                "清除缓存", "消息推送", "给应用评分", "检查更新")));
        // No user is logged in here, so the logout button stays hidden.
        assertFalse(set.findViewById(R.id.bt_set_exit).isShown());
        set.findViewById(R.id.rl_set_cache).performClick();
        waitFor(() -> "缓存已清除".equals(Backend.toast()));
        assertEquals("", ((TextView) set.findViewById(R.id.tv_set_cache)).getText().toString());
        // Clearing empties the whole cache folder, including the file written above.
        assertEquals(0, app.getCacheDir().list().length);

        CheckBox push = set.findViewById(R.id.cb_set_comments);
        assertTrue(push.isChecked());
        push.performClick();
        // The default passed to get is the opposite of the expected value, so each assert passes
        // only if the click really stored is_message.
        assertFalse(AppApplication.get("is_message", true));
        push.performClick();
        assertTrue(AppApplication.get("is_message", false));
    }

    @Test
    public void offeredUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        SetAct set = Robolectric.buildActivity(SetAct.class).setup().get();
        Dialog dialog = checkForUpdate(set);
        assertTrue(texts(dialog).contains("订单找回更快"));
        // A visible cancel button marks an offer the user may refuse, unlike the forced case
        // below.
        assertTrue(dialog.findViewById(R.id.tv_update_new_cancel).isShown());
        dialog.findViewById(R.id.tv_update_new_now).performClick();
        // Tapping "now" closes the dialog and asks for DownloadService, read next.
        assertFalse(dialog.isShowing());

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        // Android would bind FileDownloader's own service; Robolectric is told which binder answers.
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind);
        // FileDownloader's download runs only once its service is bound, so the binder from a
        // created SeparateProcessService is registered for that component.
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), binder);
        // This must come before DownloadService is created, so the download path and the
        // FileProvider uri resolve under one root.
        sameStorageAsAppConfig();
        // The service is created and given the start intent with flags 0 and start id 1, as
        // Android would when the dialog started it.
        DownloadService service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();

        // The installer intent is started only when the download has finished, so its arrival
        // means the file is complete.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri apk = install.getData();
        assertEquals("content", apk.getScheme());
        assertEquals(app.getPackageName() + ".fileprovider", apk.getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The uri names the downloaded file, which holds what the server serves.
        File file = new File(AppConfig.DEFAULT_DOWNLOAD_PATH);
        // Building a uri for DEFAULT_DOWNLOAD_PATH with the same authority gives the same uri, so
        // the installer gets exactly that file.
        assertEquals(FileProvider.getUriForFile(app, apk.getAuthority(), file), apk);
        try (InputStream served = ApiServer.class.getResourceAsStream("/upgrade.apk")) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(file.toPath()));
        }

        // The service's progress callback: 30 of 40 MB shows 75 %, a total of 0 still reads as downloading.
        Constructor<?> make = Class.forName(DownloadService.class.getName() + "$1").getDeclaredConstructor(DownloadService.class);
        make.setAccessible(true);
        FileDownloadListener listener = (FileDownloadListener) make.newInstance(service);
        // progress is not public in FileDownloadListener, hence the reflective lookup; a null task
        // is passed, as only the byte counts are used here.
        Method progress = FileDownloadListener.class.getDeclaredMethod("progress", BaseDownloadTask.class, int.class, int.class);
        progress.setAccessible(true);
        progress.invoke(listener, null, 30_000_000, 40_000_000);
        View shown = shownNotification();
        // 30,000,000 × 100 / 40,000,000 = 75.
        assertEquals(75, ((ProgressBar) shown.findViewById(R.id.pb_notification_progress)).getProgress());
        assertEquals("正在下载更新…", ((TextView) shown.findViewById(R.id.tv_notification_progress)).getText().toString());
        progress.invoke(listener, null, 0, 0);
        assertEquals("正在下载更新…", ((TextView) shownNotification().findViewById(R.id.tv_notification_progress)).getText().toString());
        // A sticky restart hands the service no intent.
        service.onStartCommand(null, 0, 2);
    }

    private View shownNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // Notification id 0 is the one the service updates; its RemoteViews are inflated so the
        // bar and label can be read.
        return shadowOf(manager).getNotification(0).contentView.apply(app, null);
    }

    @Test
    public void serverDecidesBetweenNoUpdateAndForcedUpdate() throws Exception {
        // With versionCode 100 on offer, the app shows "已是最新版本" and opens no dialog.
        update.put("versionCode", 100);
        SetAct set = Robolectric.buildActivity(SetAct.class).setup().get();
        set.findViewById(R.id.rl_set_update).performClick();
        waitFor(() -> "已是最新版本".equals(Backend.toast()));
        assertNull(updateDialog());

        update.putAll(saved);
        // Same offer as the original, only made mandatory.
        update.put("isForceUpdate", 1);
        Dialog dialog = checkForUpdate(set);
        assertFalse(dialog.findViewById(R.id.tv_update_new_cancel).isShown());
        // A forced update offers neither cancel nor close.
        assertFalse(dialog.findViewById(R.id.iv_update_new_close).isShown());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back is sent as a full down/up pair; the dialog still shows, so back does not dismiss a
        // forced update.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void logoutAsksThenClearsTheUserEverywhere() throws Exception {
        // The returned entity is kept so its old session can be tried again after logout.
        final UserEntity user = Backend.login("13910000004");
        // An Alibc login is started so the logout can be seen to end it too; its callbacks do
        // nothing.
        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int code) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        final SetAct set = Robolectric.buildActivity(SetAct.class).setup().get();
        View exit = set.findViewById(R.id.bt_set_exit);
        assertTrue(Backend.texts(set).contains("退出登录"));

        exit.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask).contains("确定退出当前账号？"));
        ask.findViewById(R.id.tv_exit_cancel).performClick();
        // Cancel closes the question and leaves the user logged in.
        assertTrue(UserEntity.isLogin());

        exit.performClick();
        // The second exit click shows the same dialog object again, so the earlier reference still
        // reaches its confirm button.
        ask.findViewById(R.id.tv_exit_sure).performClick();
        waitFor(set::isFinishing);
        assertFalse(UserEntity.isLogin());
        // Logout empties the stored user preferences, not only the user held in memory.
        assertTrue(AppApplication.getPreferences("user.pref").getAll().isEmpty());
        assertFalse(AlibcLogin.getInstance().isLogin());

        // The server ended the session too: the old one is refused.
        AppApplication.getInstance().setCurUser(user);
        // One-slot array, so the anonymous handler can write the result the test reads.
        final String[] answer = new String[1];
        RequestApi.userRefresh(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                answer[0] = "succeed";
            }

            @Override
            public void onError(HttpResponse response) {
                answer[0] = "error";
            }
        }, "SettingsTest");
        // The refresh is answered on another thread; this waits until either handler has written.
        Backend.await(() -> answer[0] != null);
        // The old user is cleared before the assert, so a failure here does not leave a stale user
        // for later tests.
        AppApplication.getInstance().setCurUser(null);
        assertEquals("error", answer[0]);
    }

    /**
     * Each Robolectric test has its own storage folder, while AppConfig and FileProvider (static
     * cache) keep the first one seen in the JVM, as a phone keeps one: give this test AppConfig's.
     */
    private static void sameStorageAsAppConfig() throws Exception {
        String files = "/Android/data/com.obnetix.app/files/download/update.apk";
        // Stripping the app's fixed suffix from DEFAULT_DOWNLOAD_PATH gives the external storage
        // root AppConfig saw first; for example
        // "/r/Android/data/com.obnetix.app/files/download/update.apk" gives "/r".
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConfig.DEFAULT_DOWNLOAD_PATH.replace(files, "")));
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Taps "检查更新" and waits for NewUpdateDialog. */
    private Dialog checkForUpdate(FragmentActivity set) throws Exception {
        set.findViewById(R.id.rl_set_update).performClick();
        // The check answers asynchronously; the dialog counts as found only once it is showing.
        waitFor(() -> updateDialog() != null);
        return updateDialog();
    }

    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The update dialog is recognised by its "now" button, since loading dialogs may be
            // shown around it; the first match wins.
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_update_new_now) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** The texts shown in the dialog. */
    private static String texts(Dialog dialog) {
        // Starting at the decor view covers the whole dialog window.
        return texts(dialog.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown()) {
            // Only visible TextViews count; '|' separates texts so contains() checks do not rely
            // on texts running together.
            out.append(((TextView) view).getText()).append('|');
        }
        // Depth-first, in child order; a view that is not a ViewGroup just ends the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** Like Backend.await, also running the main looper's delayed tasks (the SDKs post with delays). */
    private static void waitFor(final Callable<Boolean> condition) throws Exception {
        Backend.await(() -> {
            // Each poll moves the main looper on by 50 ms of virtual time before testing the
            // condition.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
    }
}
