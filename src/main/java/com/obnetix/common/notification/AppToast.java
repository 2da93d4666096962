/*
 * Shows short text in one reused custom-layout toast, built lazily from the application context,
 * and drops repeat shows inside an 800 ms window. The toast, its text view and the last show time
 * are static, so every caller shares them. Notification invokes it from the main thread.
 */
package com.obnetix.common.notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;

public class AppToast {

	private static Toast mToast;

	private static long showTime;

	@SuppressLint("StaticFieldLeak")
	private static TextView mText;

	public static void showText(final CharSequence text) {

		if (TextUtils.isEmpty(text)) return;

		// The first non-empty call inflates view_toast and creates the toast; later calls reuse
		// both and only swap the text.
		final boolean initView = mToast == null;
		if (initView) {
			final LayoutInflater inflate = (LayoutInflater) AppApplication.sContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The FrameLayout is only a parent used to resolve layout params during inflation;
			// attachToRoot is false, so content is not added to it.
			final FrameLayout layoutContent = new FrameLayout(AppApplication.sContext);
			layoutContent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			final View content = inflate.inflate(R.layout.view_toast, layoutContent, false);
			mText = content.findViewById(R.id.tv_my_toast);
			mToast = new Toast(AppApplication.sContext);
			mToast.setView(content);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		// The text is set even when the show below is skipped, so a toast already on screen can
		// change its text.
		mText.setText(text);
		// 800ms 内不重复弹出
		final long curTime = System.currentTimeMillis();
		// Example: a show at 1000 ms records showTime 1000; a call at 1500 updates the text but
		// skips show, and a call at 1800 shows again.
		if (showTime + 800 <= curTime) {
			showTime = curTime;
			mToast.show();
		}
	}
}
