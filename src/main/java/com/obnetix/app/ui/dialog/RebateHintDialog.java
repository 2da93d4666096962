/*
 * Shows a single message with one confirm button that closes the dialog. initDialog sizes and
 * inflates the layout, then binds the views and the listener itself, so setView can be called once
 * initDialog has run.
 */
package com.obnetix.app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.common.dialog.BaseDialog;

/**
 * 提示的对话框
 */
public class RebateHintDialog extends BaseDialog {

	private TextView mtv_hint_content;
	private Button mbtn_hint_confirm;

	public RebateHintDialog(Context context) {
		super(context);
	}

	@Override
	protected void initDialog() {
		setWidth((int) (AppApplication.getDisplayWidth() * 0.9));
		setContentView(R.layout.view_dialog_rebate_hint);
		setGravity(Gravity.CENTER);
		// An outside touch does not close it; the confirm button is the only control wired to
		// dismiss it.
		mDialog.setCanceledOnTouchOutside(false);
		initView();
		setListener();
	}

	@Override
	public void initView() {
		mtv_hint_content = mDialog
				.findViewById(R.id.tv_dialog_hint_content);
		mbtn_hint_confirm = mDialog
				.findViewById(R.id.btn_dialog_confirm);
	}

	@Override
	public void setListener() {
		mbtn_hint_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
	}

	public void setView(String str) {
		// Needs initView to have bound the content view; otherwise this dereferences null.
		mtv_hint_content.setText(str);
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}
}
