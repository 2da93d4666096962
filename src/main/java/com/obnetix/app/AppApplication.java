package com.obnetix.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.liulishuo.filedownloader.FileDownloader;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.common.base.BaseApplication;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * The application object named in the manifest. The settings store (get/set/remove and
 * getPreferences) is inherited from BaseApplication.
 */
public class AppApplication extends BaseApplication {
    /** MiPush ids of the app, to be filled in for a release. */
    private static final String MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";

    public static Context sContext;
    public static Resources sResource;

    private static AppApplication sInstance;
    /** Window size saved by the first screen; 0 until then. */
    private static int sDisplayWidth;
    private static int sDisplayHeight;

    private UserEntity mCurUser;
    /** The push alias set for the logged-in user, so unSetPushAlias can undo it. */
    private String mAlias;
    /** Number of activities between onResume and onPause. */
    private int mAppearCount;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sContext = getApplicationContext();
        sResource = getResources();
        Fresco.initialize(this);
        FileDownloader.setup(this);
        MiPushClient.registerPush(this, MIPUSH_APP_ID, MIPUSH_APP_KEY);
    }

    public static AppApplication getInstance() {
        return sInstance;
    }

    public static String string(int resId) {
        return sResource.getString(resId);
    }

    public static void saveDisplaySize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        sDisplayWidth = metrics.widthPixels;
        sDisplayHeight = metrics.heightPixels;
    }

    /**
     * Falls back to the display metrics when saveDisplaySize has not run in this process.
     */
    public static int getDisplayWidth() {
        return sDisplayWidth > 0 ? sDisplayWidth : sResource.getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return sDisplayHeight > 0 ? sDisplayHeight : sResource.getDisplayMetrics().heightPixels;
    }

    /**
     * Never null. When no user is held, one is rebuilt from "user.pref" as UserEntity.doLogin
     * wrote it; after a logout that file is empty, so the user is logged out.
     */
    public UserEntity getCurUser() {
        if (mCurUser == null) {
            SharedPreferences preferences = getPreferences("user.pref");
            UserEntity user = new UserEntity();
            user.uid = preferences.getString("uid", null);
            user.sid = preferences.getString("sid", null);
            user.nickname = preferences.getString("nickname", null);
            user.mobile = preferences.getString("mobile", null);
            user.alipay = preferences.getString("alipay", null);
            user.tbusername = preferences.getString("realName", null);
            user.pattern_array = preferences.getString("pattern_array", null);
            mCurUser = user;
        }
        return mCurUser;
    }

    /**
     * Null drops the held user; the next getCurUser rebuilds it from "user.pref".
     */
    public void setCurUser(UserEntity user) {
        mCurUser = user;
    }

    public void setPushAlias(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        mAlias = uid;
        MiPushClient.setAlias(sContext, uid, null);
    }

    /**
     * Removes the alias set by setPushAlias, or the held user's uid after a restart.
     */
    public void unSetPushAlias() {
        String alias = mAlias;
        if (TextUtils.isEmpty(alias) && mCurUser != null) {
            alias = mCurUser.uid;
        }
        if (!TextUtils.isEmpty(alias)) {
            MiPushClient.unsetAlias(sContext, alias, null);
        }
        mAlias = null;
    }

    public void appAppear() {
        mAppearCount++;
    }

    public void appDisappear() {
        if (mAppearCount > 0) {
            mAppearCount--;
        }
    }

    /**
     * True while some activity of the app is resumed.
     */
    public boolean ifAppear() {
        return mAppearCount > 0;
    }
}
