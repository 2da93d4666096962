/*
 * Contract for dialog wrappers: build views and listeners, set content, animation, size and
 * gravity, then show or dismiss.
 */
package com.obnetix.common.dialog;

import android.view.View;

public interface DialogInterface {
	
	void initView();
	void setListener();
	void setContentView(int id);
	void setContentView(View view);
	void setAnimation(int id);
	void setHeight(int height);
	void setWidth(int width);
	void setGravity(int gravity);
	void showDialog();
	void dismissDialog();

}
