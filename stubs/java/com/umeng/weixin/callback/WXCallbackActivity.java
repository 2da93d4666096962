/*
 * Stand-in for the UMeng WeChat callback screen: a plain Activity, since WeChat sign-in and share
 * are not rebuilt and nothing calls back into it.
 */
package com.umeng.weixin.callback;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
