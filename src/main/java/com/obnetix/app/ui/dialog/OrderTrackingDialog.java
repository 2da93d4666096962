package com.obnetix.app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.common.dialog.BaseDialog;

/**
 * Progress dialog shown while TaoGoodsAct sends the collected order ids. It has no buttons and is
 * closed only by its caller.
 */
public class OrderTrackingDialog extends BaseDialog {

	public OrderTrackingDialog(Context context) {
		super(context);
	}

	@Override
	protected void initDialog() {
		setWidth((int) (AppApplication.getDisplayWidth() * 0.8));
		setContentView(R.layout.view_dialog_order_tracking);
		setGravity(Gravity.CENTER);
		mDialog.setCancelable(false);
		initView();
	}

	@Override
	public void initView() {
		((TextView) mDialog.findViewById(R.id.tv_order_tracking)).setText(R.string.tracking_order_progress);
	}

	@Override
	public void setListener() {
	}

	public boolean isDialogShowing() {
		return mDialog.isShowing();
	}
}
