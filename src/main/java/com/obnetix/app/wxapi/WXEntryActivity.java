/*
 * Inherits all behavior from WXCallbackActivity and adds no members.
 */
package com.obnetix.app.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
