/*
 * Checks the rules under the log-in paths one at a time: when the phone field enables its button,
 * the SMS requests that add an image code, the 60-second resend countdown, what log-in and log-out
 * write to the user.pref preferences, and the 5100 answer to an unbound third-party identity.
 * setUp starts the server but does not stop it first, and each test works on its own phone number.
 */
package com.obnetix.app.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obnetix.app.AppApplication;
import com.obnetix.app.Backend;
import com.obnetix.app.R;
import com.obnetix.app.entity.SyncEntity;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.interf.OnRequestChangeListener;
import com.obnetix.app.interf.OnSyncLoginChangeListener;
import com.obnetix.app.model.LoginModel;
import com.obnetix.app.model.SyncModel;
import com.obnetix.app.observable.AppObservable;
import com.obnetix.app.ui.LoginAct;
import com.obnetix.app.ui.VerifyAct;
import com.obnetix.common.utils.CommonUtils;
import com.obnetix.server.ApiServer;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the log-in jobs rest on: the phone field, the SMS handshake and image code, the countdown, the stored user, 5100. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
    private ApiServer mServer;

    @Before
    public void setUp() throws InterruptedException {
        mServer = Backend.start();
        // AppToast shows nothing within 800 ms of its last toast, which may be another test's.
        Thread.sleep(800);
    }

    @Test
    public void phoneFieldThenHandshakeThenImageCodeFromTheFourthCode() throws Exception {
        String phone = "13908000004";
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Activity login = Robolectric.buildActivity(LoginAct.class).setup().get();
        View button = login.findViewById(R.id.btn_login_ok);
        EditText field = login.findViewById(R.id.et_login_phone);
        // The button is unclickable with an empty field and also with whitespace only, so the
        // typed text is trimmed before it is checked.
        assertFalse(button.isClickable());
        field.setText("   ");
        assertFalse(button.isClickable());
        field.setText(phone);
        assertTrue(button.isClickable());

        // Three codes pass with the hashed token alone.
        for (int i = 0; i < 3; i++) {
            button.performClick();
            Backend.await(() -> app.peekNextStartedActivity() != null);
            assertEquals(phone, app.getNextStartedActivity().getStringExtra("phone"));
        }
        // Kept to show, at the end, that the request made through the image code sends a fresh SMS
        // code.
        String third = mServer.lastCode(phone);

        // The fourth request for this phone gets the image-code dialog instead of a new screen.
        button.performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_verify_code_input) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.et_verify_code_input);
        // Confirming with nothing typed shows a toast and keeps the dialog open.
        dialog.findViewById(R.id.tv_verify_code_sure).performClick();
        Backend.await(() -> "请输入验证码".equals(Backend.toast()));
        assertTrue(dialog.isShowing());

        // "1111" is treated as a wrong answer here: the server then issues a new image, the dialog
        // stays, and no screen opens.
        String first = mServer.lastImageCode();
        input.setText("1111");
        dialog.findViewById(R.id.tv_verify_code_sure).performClick();
        Backend.await(() -> dialog.isShowing());
        String second = mServer.lastImageCode();
        assertNotEquals(first, second);
        assertNull(app.peekNextStartedActivity());

        // A new image clears what was typed: that is when the app holds the new token.
        input.setText("X");
        dialog.findViewById(R.id.tv_verify_code_refresh).performClick();
        // The typed "X" being cleared marks the moment the new image, and its token, are in place.
        Backend.await(() -> input.length() == 0);
        assertNotEquals(second, mServer.lastImageCode());
        // The lowercased answer is accepted, so the image code is matched without regard to case.
        input.setText(mServer.lastImageCode().toLowerCase());
        dialog.findViewById(R.id.tv_verify_code_sure).performClick();
        Backend.await(() -> app.peekNextStartedActivity() != null);
        assertEquals(VerifyAct.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
        assertNotEquals(third, mServer.lastCode(phone));
    }

    @Test
    public void countdownOfSixtySecondsBeforeResend() throws Exception {
        String phone = "13908000005";
        // type 1 with a phone opens VerifyAct as if a code had just been sent, and the countdown
        // starts on setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyAct.class)
                .putExtra("type", 1).putExtra("phone", phone);
        Activity verify = Robolectric.buildActivity(VerifyAct.class, intent).setup().get();
        TextView count = verify.findViewById(R.id.tv_verify_retrieve);
        View resend = verify.findViewById(R.id.tv_verify_getcode);
        assertTrue(count.isShown() && !resend.isShown());
        // Allows 60 or 59 because the first tick may already have run by the time the text is
        // read.
        assertTrue(count.getText().toString().matches("重新获取\\((60|59)s\\)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(count.getText().toString().matches("重新获取\\((30|29)s\\)"));
        // 30 s plus 31 s comes to 61 s, past the 60 s count, so the resend link replaces it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(resend.isShown() && !count.isShown());

        resend.performClick();
        // Resending asks for a new code and starts the countdown again.
        Backend.await(() -> mServer.lastCode(phone) != null && count.isShown());
        assertFalse(resend.isShown());
        ViewGroup box = verify.findViewById(R.id.sv_verify_code);
        ((EditText) box.getChildAt(1)).setText(mServer.lastCode(phone));
        Backend.await(UserEntity::isLogin);
        assertEquals(phone, UserEntity.getCurUser().mobile);
    }

    @Test
    public void doLoginStoresTheUserAndDoLogoutClearsIt() throws Exception {
        String phone = "13908000006";
        List<UserEntity> seen = new ArrayList<>();
        // Records every user the UserEntity observable reports, in order.
        AppObservable.onUserChangeListener observer = seen::add;
        UserEntity.registerObserver(observer);
        try {
            SharedPreferences prefs = AppApplication.getPreferences("user.pref");
            // An answer without a session logs nobody in and stores nothing.
            UserEntity noSession = new UserEntity();
            noSession.fromJson("{\"user\":{\"nickname\":\"x\",\"mobile\":\"" + phone + "\"}}");
            // doOnline is what stores a user; the parsed answer has a user but no session.
            noSession.doOnline();
            assertFalse(noSession.isOnline());
            assertTrue(prefs.getAll().isEmpty() && seen.isEmpty());

            UserEntity user = Backend.login(phone);
            assertTrue(user.isOnline() && UserEntity.isLogin());
            assertEquals(user.uid, prefs.getString("uid", null));
            assertEquals(user.sid, prefs.getString("sid", null));
            // Nickname ends in the phone's last four digits, 0006 here.
            assertEquals("用户0006", prefs.getString("nickname", null));
            assertEquals(phone, prefs.getString("mobile", null));
            // realName is stored as an empty string, not left out.
            assertEquals("", prefs.getString("realName", null));
            // pattern_array is stored as a JSON array string.
            assertTrue(prefs.getString("pattern_array", "").startsWith("["));
            // Observers get the same instance that log-in returned.
            assertSame(user, seen.get(seen.size() - 1));

            UserEntity.doLogout();
            assertTrue(prefs.getAll().isEmpty());
            assertFalse(UserEntity.isLogin());
            UserEntity out = seen.get(seen.size() - 1);
            // Log-out notifies a new, empty user whose uid is null, not the user who logged out.
            assertTrue(out != user && out.uid == null);
        } finally {
            // Unregistering keeps this observer from collecting users in later tests.
            UserEntity.unregisterObserver(observer);
        }
    }

    /**
     * sync_login of an identity nobody has bound answers 5100 and hands that identity back; the
     * bind-phone screen refuses an empty phone or SMS code. Once sync_bind binds the identity to a
     * user, it logs in as that user.
     */
    @Test
    public void unknownOpenidIsHandedBackAndABoundOneLogsIn() throws Exception {
        String phone = "13908000007";
        Map<String, String> auth = new HashMap<>();
        auth.put("openid", "qq-openid-0807");
        auth.put("access_token", "qq-token-0807");
        // Builds the QQ identity from the openid and access token, as a sign-in answer would
        // supply them.
        SyncEntity qq = CommonUtils.getSyncEntity(SHARE_MEDIA.QQ, auth);
        qq.nickname = "QQ 0807";
        List<Object> heard = new ArrayList<>();
        // Records which callback ran; onSyncRegister records the identity it is handed.
        OnSyncLoginChangeListener listener = new OnSyncLoginChangeListener() {
            public void onSyncSuccess() { heard.add("success"); }
            public void onSyncError() { heard.add("error"); }
            public void onSyncFailure() { heard.add("failure"); }
            public void onSyncRegister(SyncEntity entity) { heard.add(entity); }
        };
        // The server answers 5100 for this unbound openid, and onSyncRegister receives the same
        // instance that was sent.
        new LoginModel().onSyncLogin(qq, listener);
        Backend.await(() -> !heard.isEmpty());
        assertSame(qq, heard.get(0));
        Backend.await(() -> "请先绑定手机号".equals(Backend.toast()));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginAct.class)
                .putExtra("type", 1).putExtra("entity", qq);
        LoginAct bind = Robolectric.buildActivity(LoginAct.class, intent).setup().get();
        // Lets AppToast's 800 ms window from the bind-phone toast pass before the next toast is
        // checked.
        Thread.sleep(800);
        bind.findViewById(R.id.btn_login_ok).performClick();
        Backend.await(() -> "请输入手机号".equals(Backend.toast()));
        ((EditText) bind.findViewById(R.id.et_login_phone)).setText(phone);
        // The same 800 ms wait, so the empty-code toast is not swallowed.
        Thread.sleep(800);
        bind.findViewById(R.id.btn_login_ok).performClick();
        Backend.await(() -> "请输入验证码".equals(Backend.toast()));
        assertFalse(bind.isFinishing());

        // Logs in first, because sync_bind binds the identity to whichever user is logged in.
        UserEntity user = Backend.login(phone);
        heard.clear();
        new SyncModel().syscBind(qq, new OnRequestChangeListener<String>() {
            public void onSuccess(String data) { heard.add("bound"); }
            public void onError() { heard.add("error"); }
            public void onFailure() { heard.add("failure"); }
        });
        Backend.await(() -> heard.size() == 1);
        assertEquals("bound", heard.get(0));
        UserEntity.doLogout();
        // With the identity now bound, the same onSyncLogin call reports success and logs in as
        // the bound user.
        new LoginModel().onSyncLogin(qq, listener);
        Backend.await(() -> heard.size() == 2);
        assertEquals("success", heard.get(1));
        assertEquals(user.uid, UserEntity.getCurUser().uid);
        // is_sync_qq holds the nickname set on the identity before it was bound.
        assertEquals("QQ 0807", UserEntity.getCurUser().is_sync_qq);
    }
}
