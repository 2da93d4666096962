package com.obnetix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obnetix.app.contract.ConfigContract;
import com.obnetix.app.contract.LoginContract;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.entity.VerifyEntity;
import com.obnetix.app.interf.OnVerifyChangeListener;
import com.obnetix.app.model.ConfigModel;
import com.obnetix.app.model.LoginModel;
import com.obnetix.app.model.VerifyModel;
import com.obnetix.common.utils.EncodeUtils;
import com.obnetix.server.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: one replacement server per test JVM, and the app's api_url setting pointed at it.
 */
public final class Backend {
    private static ApiServer sServer;
    private static int sPort;

    private Backend() {
    }

    /**
     * Starts the server once (or again on the same port after stop) and points the app at it, and
     * at its stand-in for the sign-in providers' profile servers.
     */
    public static ApiServer start() {
        if (sServer == null) {
            try {
                sServer = ApiServer.start(sPort);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            sPort = sServer.getPort();
        }
        AppApplication.set("api_url", url());
        AppApplication.set("sync_info_url", url());
        return sServer;
    }

    public static void stop() {
        if (sServer != null) {
            sServer.stop();
            sServer = null;
        }
    }

    public static String url() {
        return "http://127.0.0.1:" + sPort + "/";
    }

    /** Logs the phone in through the app's own SMS-code models, as LoginAct and VerifyAct do. */
    public static UserEntity login(final String phone) throws Exception {
        final VerifyEntity entity = new VerifyEntity(phone);
        final VerifyModel verify = new VerifyModel();
        final boolean[] done = new boolean[1];
        verify.onSendVerify(entity, new OnVerifyChangeListener() {
            @Override
            public void onEncode(String token, String sysnType) {
                entity.verify = EncodeUtils.encode(token, sysnType);
                verify.onSendVerify(entity, this);
            }

            @Override
            public void showImageDialog(String url) {
            }

            @Override
            public void showVoiceDialog(boolean isShowAutoVerify) {
            }

            @Override
            public void onVerifySuccess() {
                done[0] = true;
            }

            @Override
            public void onVerifyFailure() {
            }
        });
        await(() -> done[0]);
        done[0] = false;
        new LoginModel().onLogin(phone, sServer.lastCode(phone), "", null, new LoginContract.onLoginChangeListener() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailure() {
            }
        });
        await(() -> done[0]);
        return UserEntity.getCurUser();
    }

    /** Fetches and stores the configuration through the app's ConfigModel, as the splash does. */
    public static void config() throws Exception {
        final boolean[] done = new boolean[1];
        new ConfigModel().onConfig(new ConfigContract.onConfigChangeListener() {
            @Override
            public void onConfigSuccess() {
                done[0] = true;
            }

            @Override
            public void onConfigFailure() {
            }
        });
        await(() -> done[0]);
    }

    /** The text of the app's latest shown toast (AppToast shows its own view), or null. */
    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_my_toast)).getText().toString();
    }

    /** A gallery provider's answer with no row and no file column. */
    public static BaseCursor noPictureRow() {
        return new BaseCursor() {
            @Override
            public int getColumnIndex(String columnName) {
                return -1;
            }

            @Override
            public boolean moveToFirst() {
                return false;
            }

            @Override
            public void close() {
            }
        };
    }

    /** Starts the activity that the manifest names as launcher, as Android would. */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return show(intent);
    }

    /** Waits for the activity that the app starts next and brings it on screen. */
    public static Activity next() throws Exception {
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        await(() -> app.peekNextStartedActivity() != null);
        return show(app.getNextStartedActivity());
    }

    private static Activity show(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts that a person sees on the activity's screen. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Runs the main looper until the condition holds; Volley answers arrive there. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
