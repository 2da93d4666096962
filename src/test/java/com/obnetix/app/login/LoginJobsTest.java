/*
 * Drives every log-in path a user can take through the real screens under Robolectric, against the
 * ApiServer that Backend.start returns. Each test builds a starting activity, clicks its views,
 * and gets each screen that opens from Backend.next. It reads the SMS code the server issued from
 * mServer.lastCode and waits on Backend.await for answers that arrive asynchronously. The server
 * is stopped and started again before each test, so no bound identity carries over from one test
 * to the next.
 */
package com.obnetix.app.login;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obnetix.app.AppApplication;
import com.obnetix.app.Backend;
import com.obnetix.app.R;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.ui.InformationAct;
import com.obnetix.app.ui.LoginAct;
import com.obnetix.app.ui.LoginOverAct;
import com.obnetix.app.ui.MainAct;
import com.obnetix.app.ui.RegisterAct;
import com.obnetix.app.ui.VerifyAct;
import com.obnetix.server.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The log-in jobs run as a user runs them, through the app's screens against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private ApiServer mServer;

    @Before
    public void setUp() throws InterruptedException {
        // The sign-in stand-in gives one identity per platform: a fresh server has none bound.
        Backend.stop();
        mServer = Backend.start();
        // AppToast shows nothing within 800 ms of its last toast, which may be another test's.
        Thread.sleep(800);
    }

    /**
     * Reads the shown text of the TextView with this id; it throws a ClassCastException if the
     * view is another kind.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Types into the child at index 1 of the code box, which the tests treat as its text field.
     * Typing alone submits the code: no button is clicked after it.
     */
    private static void typeCode(Activity verify, String code) {
        ViewGroup box = verify.findViewById(R.id.sv_verify_code);
        ((EditText) box.getChildAt(1)).setText(code);
    }

    @Test
    public void phoneLoginFromTheMeTabShowsTheUser() throws Exception {
        String phone = "13908000001";
        AppApplication.set("First-install", false);
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.selectTab(MainAct.CENTER_INDEX);
        // The Me tab fills in after it is selected, so the test waits for the nickname view to
        // exist before clicking it.
        Backend.await(() -> main.findViewById(R.id.tv_my_nickname) != null);
        main.findViewById(R.id.tv_my_nickname).performClick();
        // Backend.next hands back the activity that the last click started, so each screen can be
        // driven in turn.
        Activity over = Backend.next();
        assertTrue(over instanceof LoginOverAct);
        over.findViewById(R.id.tv_login_over_login).performClick();
        Activity login = Backend.next();
        assertTrue(login instanceof LoginAct);

        // A number one digit short: the server refuses it and its message is shown.
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("1390800000");
        login.findViewById(R.id.btn_login_ok).performClick();
        Backend.await(() -> "请输入正确的手机号".equals(Backend.toast()));
        // A refused number opens no screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        login.findViewById(R.id.btn_login_ok).performClick();
        Activity verify = Backend.next();
        assertTrue(verify instanceof VerifyAct);
        // The verify screen names the phone the code went to.
        assertTrue(Backend.texts(verify).contains("验证码已发送至 " + phone));
        String code = mServer.lastCode(phone);
        // Picks a code that can never equal the real one: "1111" when the real code is "0000",
        // otherwise "0000".
        typeCode(verify, code.equals("0000") ? "1111" : "0000");
        Backend.await(() -> "验证码错误".equals(Backend.toast()));
        assertFalse(UserEntity.isLogin());

        typeCode(verify, code);
        Backend.await(UserEntity::isLogin);
        // The MainAct built at the start shows the new user's name without being rebuilt. The name
        // ends in the phone's last four digits, 0001 here, as 0006 does for the phone ending
        // 000006 in the other test file.
        assertEquals("用户0001", text(main, R.id.tv_my_nickname));
        assertEquals(phone, AppApplication.get("user", null));
        // All three screens stacked on the Me tab close, so the user lands back on MainAct.
        assertTrue(verify.isFinishing() && login.isFinishing() && over.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void registrationWithInviteCode() throws Exception {
        String phone = "13908000002";
        // An item id and key are passed in, as the goods flow passes them to LoginOverAct.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginOverAct.class)
                .putExtra("itemId", "520001").putExtra("taokey", "￥Tx7Kp2QmZ4a￥");
        Activity over = Robolectric.buildActivity(LoginOverAct.class, intent).setup().get();
        over.findViewById(R.id.tv_login_over_register).performClick();
        Activity register = Backend.next();
        assertTrue(register instanceof RegisterAct);
        // The next button stays unclickable until a phone is typed.
        assertFalse(register.findViewById(R.id.btn_register_next).isClickable());
        ((EditText) register.findViewById(R.id.et_register_phone)).setText(phone);
        ((EditText) register.findViewById(R.id.et_register_invite)).setText("IV10001");
        register.findViewById(R.id.btn_register_next).performClick();

        Activity verify = Backend.next();
        assertEquals("验证码已发送", Backend.toast());
        // The verify screen is titled for registration when it is opened from RegisterAct.
        assertEquals("注册", text(verify, R.id.tv_actionbar_back_title));
        // The correct code alone completes the registration and logs the user in, with the invite
        // code typed on the register screen.
        typeCode(verify, mServer.lastCode(phone));
        Backend.await(UserEntity::isLogin);
        assertEquals(phone, UserEntity.getCurUser().mobile);
        assertTrue(verify.isFinishing() && register.isFinishing() && over.isFinishing());
    }

    /**
     * QQ sign-in of an account with no phone bound opens the bind-phone screen; the SMS code typed
     * there registers the account with the phone. The next QQ sign-in logs straight in.
     */
    @Test
    public void thirdPartySignInBindsAPhoneOnceThenLogsStraightIn() throws Exception {
        String phone = "13908000008";
        Activity login = Robolectric.buildActivity(LoginAct.class).setup().get();
        // The QQ identity is unbound because setUp started a fresh server, so the app opens the
        // bind-phone screen.
        login.findViewById(R.id.img_login_qq).performClick();
        Activity bind = Backend.next();
        assertEquals("请先绑定手机号", Backend.toast());
        assertEquals("绑定手机号", text(bind, R.id.tv_actionbar_back_title));
        ((EditText) bind.findViewById(R.id.et_login_phone)).setText(phone);
        // This view asks the server to send the SMS code; the code arrives asynchronously, hence
        // the wait on the next line.
        bind.findViewById(R.id.tv_register_verify).performClick();
        Backend.await(() -> mServer.lastCode(phone) != null);
        String code = mServer.lastCode(phone);
        EditText box = bind.findViewById(R.id.et_login_verify);
        box.setText(code.equals("0000") ? "1111" : "0000");
        // The wait lets AppToast's 800 ms window from the earlier bind-phone toast pass, so the
        // wrong-code toast is shown and can be checked.
        Thread.sleep(800);
        bind.findViewById(R.id.btn_login_ok).performClick();
        Backend.await(() -> "验证码错误".equals(Backend.toast()));
        assertFalse(UserEntity.isLogin());

        box.setText(code);
        bind.findViewById(R.id.btn_login_ok).performClick();
        Backend.await(UserEntity::isLogin);
        // Both fields are joined into one string so that a single assertion reports both.
        // is_sync_qq holds the bound QQ account's display name.
        assertEquals(phone + " QQ用户qq-openid", UserEntity.getCurUser().mobile + " " + UserEntity.getCurUser().is_sync_qq);
        assertTrue(bind.isFinishing() && login.isFinishing());

        // After log-out, the same QQ identity is now bound to the phone, so no bind screen opens
        // and the log-in screen closes by itself.
        UserEntity.doLogout();
        Activity again = Robolectric.buildActivity(LoginAct.class).setup().get();
        again.findViewById(R.id.img_login_qq).performClick();
        Backend.await(UserEntity::isLogin);
        assertEquals(phone, UserEntity.getCurUser().mobile);
        assertTrue(again.isFinishing());
    }

    /** Binding from the profile screen sends sync_bind and shows the bound account's name. */
    @Test
    public void bindingOnTheProfileScreenShowsTheBoundName() throws Exception {
        Backend.login("13908000003");
        // type 0 opens the profile screen in the mode whose WeChat row is checked here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationAct.class).putExtra("type", 0);
        Activity info = Robolectric.buildActivity(InformationAct.class, intent).setup().get();
        assertEquals("未绑定", text(info, R.id.tv_information_wechat));
        info.findViewById(R.id.rl_information_bind_wechat).performClick();
        // The row's label changes from the unbound text to the bound account's name once the bind
        // answer comes back.
        Backend.await(() -> "微信用户weixin-openid".equals(text(info, R.id.tv_information_wechat)));
    }

    @Test
    public void loginOverOffersBuyingWithTheKey() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginOverAct.class)
                .putExtra("itemId", "520002").putExtra("taokey", "￥Bq3Nw8YhR5c￥");
        Activity over = Robolectric.buildActivity(LoginOverAct.class, intent).setup().get();
        // With neither Taobao nor Tmall installed, the buy button shows a toast and leaves the key
        // on the clipboard.
        over.findViewById(R.id.tv_login_over_buy).performClick();
        Backend.await(() -> "未安装淘宝和天猫".equals(Backend.toast()));
        ClipboardManager clipboard = (ClipboardManager) over.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("￥Bq3Nw8YhR5c￥", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Registers a launcher activity for Taobao's package, so the package manager resolves it
        // and the second click can launch the app.
        ResolveInfo taobao = new ResolveInfo();
        taobao.activityInfo = new ActivityInfo();
        taobao.activityInfo.packageName = "com.taobao.taobao";
        taobao.activityInfo.name = "com.taobao.tao.Welcome";
        shadowOf(over.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.taobao.taobao"), taobao);
        over.findViewById(R.id.tv_login_over_buy).performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals("com.taobao.taobao", app.getNextStartedActivity().getComponent().getPackageName());

        over.findViewById(R.id.tv_login_over_login).performClick();
        // Log-in is started for a result and carries type 0 and the item id from this screen's
        // intent.
        Intent next = shadowOf(over).getNextStartedActivityForResult().intent;
        assertEquals(Arrays.asList(LoginAct.class.getName(), 0, "520002"), Arrays.asList(
                next.getComponent().getClassName(), next.getIntExtra("type", -1), next.getStringExtra("itemId")));
        // Handing back result code 101 makes LoginOverAct finish.
        shadowOf(over).receiveResult(next, 101, null);
        assertTrue(over.isFinishing());
    }
}
