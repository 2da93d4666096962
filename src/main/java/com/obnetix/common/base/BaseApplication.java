package com.obnetix.common.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the app-wide settings store. Every get/set/remove goes to the one "app.pref" file, so
 * BaseApplication.get and AppApplication.get read the same values. Each key is always used with
 * one type.
 */
public class BaseApplication extends Application {
	private static final String PREF_NAME = "app.pref";

	private static Application sApp;

	@Override
	public void onCreate() {
		super.onCreate();
		sApp = this;
	}

	/**
	 * A named preferences file of the application, for example "user.pref".
	 */
	public static SharedPreferences getPreferences(String name) {
		return sApp.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static SharedPreferences getStore() {
		return getPreferences(PREF_NAME);
	}

	public static String get(String key, String defValue) {
		return getStore().getString(key, defValue);
	}

	public static boolean get(String key, boolean defValue) {
		return getStore().getBoolean(key, defValue);
	}

	public static int get(String key, int defValue) {
		return getStore().getInt(key, defValue);
	}

	/**
	 * A null value removes the key, so a later get returns its default.
	 */
	public static void set(String key, String value) {
		getStore().edit().putString(key, value).apply();
	}

	public static void set(String key, boolean value) {
		getStore().edit().putBoolean(key, value).apply();
	}

	public static void set(String key, int value) {
		getStore().edit().putInt(key, value).apply();
	}

	public static void remove(String key) {
		getStore().edit().remove(key).apply();
	}
}
