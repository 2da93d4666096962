/*
 * Holds the signed-in user's profile and session parsed from a server reply, and keeps the
 * app-wide login state around it. fromJson fills the fields. doOnline then saves the session to
 * the "user.pref" preferences, makes this object the application's current user and tells each
 * registered listener through notifyChanged. doLogout clears those preferences and the current
 * user. The static listener list is shared by all instances, so listeners stay registered across
 * user objects until they are removed.
 */
package com.obnetix.app.entity;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obnetix.app.AppApplication;
import com.obnetix.app.observable.AppObservable;
import com.obnetix.common.base.BaseEntity;
import com.obnetix.common.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户对象
 */

public class UserEntity implements BaseEntity {

    /**
     * Shown for the three money fields until fromJson reads a user block. After that, a missing
     * key sets them to the empty string, because optString returns "" for an absent key.
     */
    private static final String MONEY = "0.00";
    public String uid;
    public String sid;
    public String nickname;
    public String tbusername;
    public String alipay;
    public String money = MONEY;
    public String mobile;
    public String avatar;
    public String get_money = MONEY;
    public String total_money = MONEY;
    public String red_text;
    public String invite_text;
    public String is_show_sign_title;
    public String is_sign;
    public String pattern_array;
    public String invite_code;

    public String is_sync_qq;
    public String is_sync_wechat;
    public String is_sync_sina;
    /**
     * Only doOnline sets this, and only after doLogin succeeds; nothing in this class sets it back
     * to false.
     */
    private boolean isOnline = false;

    /**
     * Unread message count; it stays 0 unless msg_no_read_count holds a whole number.
     */
    public int message = 0;

    private static final ArrayList<AppObservable.onUserChangeListener> mObservers =
            new ArrayList<>();

    @Override
    public void fromJson(String jsonStr) throws JSONException {
        // A null or empty string leaves every field as it was.
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }

        JSONObject object = new JSONObject(jsonStr);
        // The user and session blocks are read as strings and parsed again. A value that is not
        // JSON object text, such as a bare number, makes the JSONObject constructor throw
        // JSONException out of this method.
        String user = object.optString("user");
        if (!TextUtils.isEmpty(user)) {
            JSONObject userObject = new JSONObject(user);

            nickname = userObject.optString("nickname");
            tbusername = userObject.optString("tbusername");
            avatar = userObject.optString("avatar");

            mobile = userObject.optString("mobile");
            alipay = userObject.optString("alipay");
            money = userObject.optString("money");
            get_money = userObject.optString("get_money");
            total_money = userObject.optString("total_money");

            String msgNunReadCount = userObject.optString("msg_no_read_count");

            is_sync_qq = userObject.optString("is_sync_qq");
            is_sync_sina = userObject.optString("is_sync_sina");
            is_sync_wechat = userObject.optString("is_sync_wechat");
            red_text = userObject.optString("red_text");
            invite_text = userObject.optString("invite_text");
            is_show_sign_title = userObject.optString("is_show_sign_title");
            is_sign = userObject.optString("is_sign");
            invite_code = userObject.optString("invite_code");

            try {
                // An empty count keeps the previous value. "3" gives 3, while "3a" makes
                // Integer.valueOf throw and resets message to 0.
                if (!TextUtils.isEmpty(msgNunReadCount)) {
                    message = Integer.valueOf(msgNunReadCount);
                }
            } catch (Exception e) {
                e.printStackTrace();
                message = 0;
            }

        }

        String session = object.optString("session");
        if (!TextUtils.isEmpty(session)) {
            JSONObject sessionObject = new JSONObject(session);
            // islogin checks uid, so a reply without a session block cannot log the user in unless
            // uid was already set.
            uid = sessionObject.optString("uid");
            sid = sessionObject.optString("sid");
        }

        // Read from the top level on every call, so a reply without this key sets the field to the
        // empty string.
        pattern_array = object.optString("pattern_array");
    }

    /**
     * 判断用户是否已登录
     *
     * @return
     */
    private boolean islogin() {
        return !TextUtils.isEmpty(uid);
    }

    /**
     * Must follow fromJson. With no uid, doLogin logs an error and nothing is saved or announced.
     */
    public void doOnline() {
        if (doLogin()) {
            isOnline = true;
        }
    }

    public boolean isOnline() {
        return isOnline;
    }

    /**
     * 获取当前持有的用户对象
     *
     * @return
     */
    public static UserEntity getCurUser() {
        return AppApplication.getInstance().getCurUser();
    }

    /**
     * 当前用户是否已登录
     *
     * @return
     */
    public static boolean isLogin() {
        return getCurUser().islogin();
    }

    /**
     * 登录（内部专用）
     *
     * @return
     */
    private boolean doLogin() {
        if (!islogin()) {
            LogUtils.e("User is not login!");
            return false;
        }

        SharedPreferences preferences = AppApplication
                .getPreferences("user.pref");
        SharedPreferences.Editor editor = preferences.edit();

        // tbusername is stored under the key realName; money, avatar and the sync flags are not
        // persisted.
        editor.putString("uid", uid);
        editor.putString("sid", sid);
        editor.putString("nickname", nickname);
        editor.putString("mobile", mobile);
        editor.putString("alipay", alipay);
        editor.putString("realName", tbusername);
        editor.putString("pattern_array", pattern_array);

        editor.apply();

        AppApplication.getInstance().setPushAlias(uid);
        AppApplication.getInstance().setCurUser(this);
        notifyChanged(this);
        return true;
    }

    /**
     * 退出登录
     */
    public static void doLogout() {
        SharedPreferences preferences = AppApplication
                .getPreferences("user.pref");
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
        AppApplication.getInstance().unSetPushAlias();
        AppApplication.getInstance().setCurUser(null);

        // Passes whatever getCurUser returns after the reset; notifyChanged does nothing when that
        // is null.
        notifyChanged(getCurUser());
    }

    public static void registerObserver(AppObservable.onUserChangeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (mObservers) {
            // Registering the same listener a second time throws IllegalStateException instead of
            // adding a duplicate entry.
            if (mObservers.contains(listener)) {
                throw new IllegalStateException("Observer " + listener + " is already registered.");
            }
            mObservers.add(listener);
        }
    }

    public static void unregisterObserver(AppObservable.onUserChangeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (mObservers) {
            int index = mObservers.indexOf(listener);
            if (index == -1) {
                throw new IllegalStateException("Observer " + listener + " was not registered.");
            }
            mObservers.remove(index);
        }
    }

    public static void unregisterAll() {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }

    /**
     * Calls listeners starting from the most recently added. Walking from the end matters because
     * the lock is reentrant: a listener that unregisters itself during onChanged on the same
     * thread does not make the loop skip the next one.
     */
    public static void notifyChanged(UserEntity user) {
        if (user == null) {
            return;
        }
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                if (mObservers.get(i) == null) {
                    continue;
                }
                mObservers.get(i).onChanged(user);
            }
        }
    }

    @Override
    public String toString() {
        return "UserEntity{" +
                "uid='" + uid + '\'' +
                ", sid='" + sid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", alipay='" + alipay + '\'' +
                ", money='" + money + '\'' +
                ", mobile='" + mobile + '\'' +
                ", avatar='" + avatar + '\'' +
                ", get_money='" + get_money + '\'' +
                ", total_money='" + total_money + '\'' +
                ", isOnline=" + isOnline +
                '}';
    }
}
