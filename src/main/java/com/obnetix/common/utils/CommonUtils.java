package com.obnetix.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.EditText;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.entity.SyncEntity;
import com.obnetix.app.interf.OnRequestChangeListener;
import com.obnetix.app.model.OrderModel;
import com.obnetix.app.ui.TaoGoodsAct;
import com.obnetix.common.notification.Notification;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;

public class CommonUtils {
	/**
	 * Used while the server has sent no "pattern": a Taobao share key between two currency-like
	 * signs (for example ￥AbCd1234XyZ￥), or a Taobao/Tmall link.
	 */
	private static final String DEFAULT_TAO_KEY_PATTERN =
			"[￥€$¢₤₳₴¥][a-zA-Z0-9]{8,16}[￥€$¢₤₳₴¥]|(taobao|tmall)\\.com|m\\.tb\\.cn";

	/**
	 * Uses the system display density, so it also works while classes load.
	 */
	public static int dip2px(float dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Starts the app's launcher activity. Returns true when it could NOT be launched, that is when
	 * the app is not installed.
	 */
	public static boolean launchApp(String packageName) {
		Intent intent = AppApplication.sContext.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return true;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			AppApplication.sContext.startActivity(intent);
			return false;
		} catch (ActivityNotFoundException e) {
			return true;
		}
	}

	/**
	 * Before the web view follows a link to an http(s) page, gives that page the "app" bridge only
	 * when it lies on the site of base: its host, or a host under the last two labels of it
	 * (help.shop.example for www.shop.example). Pages off that site get no bridge.
	 */
	public static void bindAppBridge(WebView view, String url, String base, Object bridge) {
		if (url == null || !url.startsWith("http")) {
			return;
		}
		String host = Uri.parse(url).getHost();
		String baseHost = base == null ? null : Uri.parse(base).getHost();
		boolean sameSite = false;
		if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(baseHost)) {
			String[] labels = baseHost.toLowerCase().split("\\.");
			String site = labels.length < 2 ? baseHost.toLowerCase() : labels[labels.length - 2] + "." + labels[labels.length - 1];
			sameSite = host.equalsIgnoreCase(site) || host.toLowerCase().endsWith("." + site);
		}
		if (sameSite) {
			view.addJavascriptInterface(bridge, "app");
		} else {
			view.removeJavascriptInterface("app");
		}
	}

	/**
	 * The clipboard's first item as text, "" when there is none.
	 */
	public static String getClipboardText() {
		ClipboardManager manager = (ClipboardManager) AppApplication.sContext.getSystemService(Context.CLIPBOARD_SERVICE);
		if (manager == null) {
			return "";
		}
		ClipData clip = manager.getPrimaryClip();
		if (clip == null || clip.getItemCount() == 0) {
			return "";
		}
		CharSequence text = clip.getItemAt(0).coerceToText(AppApplication.sContext);
		return text == null ? "" : text.toString();
	}

	public static void setClipboardText(String text) {
		ClipboardManager manager = (ClipboardManager) AppApplication.sContext.getSystemService(Context.CLIPBOARD_SERVICE);
		if (manager != null) {
			manager.setPrimaryClip(ClipData.newPlainText("text", text));
		}
	}

	/**
	 * Whether the text holds a Taobao share key. The stored "pattern" setting is the regular
	 * expression looked for; without it a built-in default is used.
	 */
	public static boolean isTaoKeyAvailable(String text) {
		if (TextUtils.isEmpty(text)) {
			return false;
		}
		String pattern = AppApplication.get("pattern", "");
		if (TextUtils.isEmpty(pattern)) {
			pattern = DEFAULT_TAO_KEY_PATTERN;
		}
		try {
			return Pattern.compile(pattern).matcher(text).find();
		} catch (PatternSyntaxException e) {
			LogUtils.e("Bad tao key pattern: " + pattern);
			return false;
		}
	}

	/**
	 * The goods name inside a share text. patternJson is a JSON array of regular expressions (a
	 * single expression is also taken); the first that matches gives its first group, or the whole
	 * match when it has no group. Without a match the text itself is returned. Never null.
	 */
	public static String getNamefromTaokey(String text, String patternJson) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		if (TextUtils.isEmpty(patternJson)) {
			return text;
		}
		try {
			JSONArray patterns = patternJson.trim().startsWith("[")
					? new JSONArray(patternJson) : new JSONArray().put(patternJson);
			for (int i = 0; i < patterns.length(); i++) {
				String pattern = patterns.optString(i);
				if (TextUtils.isEmpty(pattern)) {
					continue;
				}
				Matcher matcher = Pattern.compile(pattern).matcher(text);
				if (matcher.find()) {
					String name = matcher.groupCount() > 0 ? matcher.group(1) : matcher.group();
					if (!TextUtils.isEmpty(name)) {
						return name.trim();
					}
				}
			}
		} catch (JSONException | PatternSyntaxException e) {
			LogUtils.e("Bad title pattern: " + patternJson);
		}
		return text;
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) AppApplication.sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isAppInstalled(String packageName) {
		try {
			AppApplication.sContext.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens TaoGoodsAct. TaoGoodsAct branches on which extras are present, so a String extra is put
	 * only when it is non-empty.
	 */
	public static void openConGoodsAct(Activity activity, String title, String url, String type, String rate,
			String details, String itemId, String shareTitle, String shareText, String shareTextInfo,
			String shareInfo, int isOpenNative) {
		Bundle bundle = new Bundle();
		putIfNotEmpty(bundle, TaoGoodsAct.KEY_TAO_NAME, title);
		putIfNotEmpty(bundle, TaoGoodsAct.KEY_TAO_URL, url);
		putIfNotEmpty(bundle, TaoGoodsAct.KEY_TAO_TYPE, type);
		putIfNotEmpty(bundle, TaoGoodsAct.KEY_TAO_RATE, rate);
		putIfNotEmpty(bundle, TaoGoodsAct.KEY_TAO_DETAILSE, details);
		putIfNotEmpty(bundle, TaoGoodsAct.KEY_TAO_ID, itemId);
		putIfNotEmpty(bundle, TaoGoodsAct.KEY_SHARE_TITLE, shareTitle);
		putIfNotEmpty(bundle, TaoGoodsAct.KEY_SHARE_TEXT, shareText);
		putIfNotEmpty(bundle, TaoGoodsAct.KEY_SHARE_TEXT_INFO, shareTextInfo);
		putIfNotEmpty(bundle, TaoGoodsAct.KEY_SHARE_INFO, shareInfo);
		bundle.putInt(TaoGoodsAct.KEY_IS_OPEN_NATIVE, isOpenNative);
		Intent intent = new Intent(activity, TaoGoodsAct.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	private static void putIfNotEmpty(Bundle bundle, String key, String value) {
		if (!TextUtils.isEmpty(value)) {
			bundle.putString(key, value);
		}
	}

	/**
	 * True when at least one permission was asked and all were granted.
	 */
	public static boolean checkGrantResults(int[] grantResults) {
		if (grantResults == null || grantResults.length == 0) {
			return false;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Third-party login data from the UMeng auth map. For Sina the user id comes as "uid" and is
	 * used as openid; type is "qq", "sina" or "wechat".
	 */
	public static SyncEntity getSyncEntity(SHARE_MEDIA platform, Map<String, String> data) {
		SyncEntity entity = new SyncEntity();
		if (data == null) {
			return entity;
		}
		entity.access_token = data.get("access_token");
		if (TextUtils.isEmpty(entity.access_token)) {
			entity.access_token = data.get("accessToken");
		}
		entity.unionid = data.get("unionid");
		entity.openid = data.get("openid");
		if (platform == SHARE_MEDIA.QQ) {
			entity.type = "qq";
		} else if (platform == SHARE_MEDIA.SINA) {
			entity.type = "sina";
			entity.openid = data.get("uid");
		} else if (platform == SHARE_MEDIA.WEIXIN) {
			entity.type = "wechat";
		}
		return entity;
	}

	/**
	 * Stops paste through the text selection menus; text is pasted through the app's own popup.
	 */
	public static void disablePaste(EditText editText) {
		ActionMode.Callback callback = new ActionMode.Callback() {
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
			}
		};
		editText.setLongClickable(false);
		editText.setCustomSelectionActionModeCallback(callback);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			editText.setCustomInsertionActionModeCallback(callback);
		}
	}

	public static boolean sdCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Uploads paid order ids through OrderModel. On success the list kept under the uid setting is
	 * removed, as the server now has it. listener may be null.
	 */
	public static void saveOrders(final String uid, List<String> orders, final OnRequestChangeListener<String> listener) {
		if (orders == null || orders.isEmpty()) {
			return;
		}
		new OrderModel().onSaveOrderInfo(orders, new OnRequestChangeListener<String>() {
			@Override
			public void onSuccess(String s) {
				AppApplication.remove(uid);
				if (listener != null) {
					listener.onSuccess(s);
				}
			}

			@Override
			public void onFailure() {
				if (listener != null) {
					listener.onFailure();
				}
			}

			@Override
			public void onError() {
				if (listener != null) {
					listener.onError();
				}
			}
		});
	}

	/**
	 * Opens a JD link outside the app: in the JD app when it handles the link, else in a browser.
	 */
	public static void openJD(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			AppApplication.sContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Notification.showToastMsg(R.string.jd_uninstalled);
		}
	}

	/**
	 * Opens the system notification settings of this app.
	 */
	public static void openNotification() {
		String packageName = AppApplication.sContext.getPackageName();
		Intent intent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
		} else {
			intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			AppApplication.sContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			LogUtils.e("No notification settings screen");
		}
	}

	/**
	 * Turns full-width characters (punctuation, letters, digits, the ideographic space) into their
	 * half-width forms, so update notes wrap evenly. Null gives "".
	 */
	public static String StringFilter(String text) {
		if (text == null) {
			return "";
		}
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '\u3000') {
				chars[i] = ' ';
			} else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
				chars[i] = (char) (chars[i] - 0xFEE0);
			}
		}
		return new String(chars);
	}

	/**
	 * Whether the app's process is in the foreground.
	 */
	public static boolean isRunningForeground(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager == null || manager.getRunningAppProcesses() == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
			if (context.getPackageName().equals(info.processName)) {
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/**
	 * The JD order id in a page url, or "" when there is none. Only urls containing the stored
	 * "jd_prefix" count; "jd_order_matching" names the query parameter holding the id, or is a
	 * regular expression whose first group is the id.
	 */
	public static String getOrderIdFromUrl(String url) {
		String prefix = AppApplication.get("jd_prefix", "");
		String matching = AppApplication.get("jd_order_matching", "");
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(prefix) || TextUtils.isEmpty(matching)
				|| !url.contains(prefix)) {
			return "";
		}
		try {
			String id = Uri.parse(url).getQueryParameter(matching);
			if (!TextUtils.isEmpty(id)) {
				return id;
			}
		} catch (UnsupportedOperationException e) {
			// Not a hierarchical url; try the expression.
		}
		try {
			Matcher matcher = Pattern.compile(matching).matcher(url);
			if (matcher.find() && matcher.groupCount() > 0 && matcher.group(1) != null) {
				return matcher.group(1);
			}
		} catch (PatternSyntaxException e) {
			LogUtils.e("Bad order pattern: " + matching);
		}
		return "";
	}

	/**
	 * Directory for camera pictures of the avatar, ending in "/".
	 */
	public static String getHeadCachePath() {
		File dir = AppApplication.sContext.getExternalCacheDir();
		if (dir == null) {
			dir = AppApplication.sContext.getCacheDir();
		}
		return dir.getAbsolutePath() + "/head/";
	}

	/**
	 * A uri another app may write to: through the app's FileProvider from Android N, else a file uri.
	 */
	public static Uri getFileUri(File file) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Context context = AppApplication.sContext;
			return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
		}
		return Uri.fromFile(file);
	}
}
