/*
 * Hides or toggles the soft keyboard through InputMethodManager.
 */
package com.obnetix.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obnetix.app.AppApplication;

public class KeyboardUtils {

	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// Without a focused view, the decor view's token still names the activity's window.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Shows the keyboard when hidden and hides it when shown.
	 */
	public static void toggleSoftInput() {
		InputMethodManager imm = (InputMethodManager) AppApplication.sContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}
}
