/*
 * Shows a completion message with a title and a detail line taken from a JSON string, plus a
 * single OK control. The views and a key listener are set up in initDialog rather than initView,
 * and setListener wires the OK text. Tapping it dismisses the dialog, then reports onClickSure.
 */
package com.obnetix.app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.common.dialog.BaseDialog;

import org.json.JSONObject;

public class TrackingCompleteDialog extends BaseDialog implements
		OnClickListener {

	private TextView mtv_title;
	private TextView mtv_info;
	private TextView mtv_ok;

	public TrackingCompleteDialog(Context context) {
		super(context);
	}

	@Override
	protected void initDialog() {
		// Width is 80% of the display width, truncated.
		setWidth((int) (AppApplication.getDisplayWidth() * 0.8));
		setContentView(R.layout.view_dialog_tracking_complete);
		setGravity(Gravity.CENTER);
		mDialog.setCanceledOnTouchOutside(false);

		mtv_title = mDialog
				.findViewById(R.id.tv_tracking_complete_title);
		mtv_info = mDialog
				.findViewById(R.id.tv_tracking_complete_info);
		mtv_ok = mDialog
				.findViewById(R.id.tv_tracking_complete_ok);

		// Every back key event is consumed, and outside touches are disabled too, so the OK
		// control is the only way out.
		mDialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the callback runs, the reverse of RebateDialog.
		if (v.getId() == R.id.tv_tracking_complete_ok) {
			dismissDialog();
			if (mOnButtonClick != null) {
				mOnButtonClick.onClickSure();
			}
		}

	}

	/**
	 * The title comes from successDesc and the detail from successDesc2; optString gives an empty
	 * string for a missing key. Text that does not parse throws an exception, which is caught and
	 * printed, and both texts stay as they were.
	 */
	public void setText(String json) {
		try {
			JSONObject object = new JSONObject(json);
			mtv_title.setText(object.optString("successDesc"));
			mtv_info.setText(object.optString("successDesc2"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setListener() {
		mtv_ok.setOnClickListener(this);
	}

	@Override
	public void initView() {
	}

}
