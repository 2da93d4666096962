/*
 * Holds the item id and taokey that its screen sets, and turns the screen's action codes into a
 * clipboard copy with an app launch, or into starting the login or register screen.
 */
package com.obnetix.app.presenter;

import android.os.Bundle;

import com.obnetix.app.R;
import com.obnetix.app.contract.LoginOverContract;
import com.obnetix.app.ui.LoginAct;
import com.obnetix.app.ui.RegisterAct;
import com.obnetix.common.notification.Notification;
import com.obnetix.common.utils.CommonUtils;

public class LoginOverPresenter implements LoginOverContract.Presenter {

	private LoginOverContract.View mView;
	
	/**
	 * Empty until setTaokey is called, so action 1 would then copy an empty string.
	 */
	private String mTaokey = "";
	private String mItemId;

	public LoginOverPresenter(LoginOverContract.View view) {
		mView = view;
	}
	
	public void setItemId(String itemId) {
		mItemId = itemId;
	}
	
	public void setTaokey(String key) {
		mTaokey = key;
	}
	
	/**
	 * action is an action code: 1 copies the taokey and launches apps, 2 opens login and 3 opens
	 * register. Both screens receive mItemId.
	 */
	public void click(int action) {

		// Login gets type 0 and register gets type 3. An item id that was never set is passed as
		// null.
		Bundle bundle = new Bundle();
		switch (action) {
		case 1:
			CommonUtils.setClipboardText(mTaokey);
			if (CommonUtils.launchApp("com.taobao.taobao") && CommonUtils.launchApp("com.tmall.wireless")) {
				Notification.showToastMsg(R.string.taobao_and_tmall_uninstalled);
			}
			break;
		case 2:
			bundle.putInt("type", 0);
			bundle.putString("itemId", mItemId);
			mView.startActivity(LoginAct.class, bundle);
			break;
		case 3:
			bundle.putInt("type", 3);
			bundle.putString("itemId", mItemId);
			mView.startActivity(RegisterAct.class, bundle);
			break;
		default:
			break;
		}
	}
}
