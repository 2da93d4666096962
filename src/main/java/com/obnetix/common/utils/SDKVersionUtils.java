/*
 * Compares the running device's API level, Build.VERSION.SDK_INT, against a given level with the
 * four strict and non-strict orderings. For example, on level 28 isSmallerVersion(28) is false and
 * isSmallerorEqual(28) is true.
 */
package com.obnetix.common.utils;

import android.os.Build;

public class SDKVersionUtils {

	public static boolean isSmallerVersion(final int compareVersionCode) {
		return Build.VERSION.SDK_INT < compareVersionCode;
	}

	public static boolean isSmallerorEqual(final int compareVersionCode) {
		return Build.VERSION.SDK_INT <= compareVersionCode;
	}

	public static boolean isGreaterorVersion(final int compareVersionCode) {
		return Build.VERSION.SDK_INT > compareVersionCode;
	}

	public static boolean isGreaterorEqual(final int compareVersionCode) {
		return Build.VERSION.SDK_INT >= compareVersionCode;
	}
}
