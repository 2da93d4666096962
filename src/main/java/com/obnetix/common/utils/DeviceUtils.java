/*
 * Reads the running app's identity and version data from the system through
 * AppApplication.sContext. getVersion and getVersionCode share getPackageInfo, which turns a
 * missing package into null, so they fall back to "" and 0.
 */
package com.obnetix.common.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.obnetix.app.AppApplication;

public class DeviceUtils {

	/**
	 * The device's ANDROID_ID.
	 */
	public static String getDeviceId() {
		return Settings.Secure.getString(AppApplication.sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * versionName of the app, "" when unknown.
	 */
	public static String getVersion() {
		PackageInfo info = getPackageInfo();
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static int getVersionCode() {
		PackageInfo info = getPackageInfo();
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * A manifest meta-data value of the application as text, or null when absent.
	 */
	public static String getAppMetaData(String key) {
		try {
			ApplicationInfo info = AppApplication.sContext.getPackageManager()
					.getApplicationInfo(AppApplication.sContext.getPackageName(), PackageManager.GET_META_DATA);
			// The get check comes before valueOf because String.valueOf(null) would give the text
			// "null"; a numeric entry such as 12 comes back as "12".
			if (info.metaData == null || info.metaData.get(key) == null) {
				return null;
			}
			return String.valueOf(info.metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	private static PackageInfo getPackageInfo() {
		try {
			return AppApplication.sContext.getPackageManager()
					.getPackageInfo(AppApplication.sContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
