package com.obnetix.app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.interf.OnCodeClickListener;
import com.obnetix.common.avalidations.ImageCodeValidation;
import com.obnetix.common.dialog.BaseDialog;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

/**
 * Image code dialog: shows the picture the server sent, takes the typed characters, and asks for a
 * new picture when the picture or the refresh text is tapped.
 */
public class VerifyCodeDialog extends BaseDialog implements OnClickListener {
	private ImageView miv_code;
	private EditText met_code;
	private TextView mtv_refresh;
	private TextView mtv_sure;
	private TextView mtv_cancel;

	private OnCodeClickListener mListener;

	public VerifyCodeDialog(Context context) {
		super(context);
	}

	@Override
	protected void initDialog() {
		setWidth((int) (AppApplication.getDisplayWidth() * 0.9));
		setContentView(R.layout.view_dialog_verify_code);
		setGravity(Gravity.CENTER);
		mDialog.setCanceledOnTouchOutside(false);
		// As in RebateHintDialog: views are looked up right after setContentView.
		initView();
		setListener();
	}

	@Override
	public void initView() {
		miv_code = mDialog.findViewById(R.id.iv_verify_code_image);
		met_code = mDialog.findViewById(R.id.et_verify_code_input);
		mtv_refresh = mDialog.findViewById(R.id.tv_verify_code_refresh);
		mtv_sure = mDialog.findViewById(R.id.tv_verify_code_sure);
		mtv_cancel = mDialog.findViewById(R.id.tv_verify_code_cancel);
		met_code.setHint(R.string.please_enter_code);
		mtv_refresh.setText(R.string.verify_code_refresh);
	}

	@Override
	public void setListener() {
		miv_code.setOnClickListener(this);
		mtv_refresh.setOnClickListener(this);
		mtv_sure.setOnClickListener(this);
		mtv_cancel.setOnClickListener(this);
	}

	public void setClickListener(OnCodeClickListener listener) {
		mListener = listener;
	}

	/**
	 * Loads the picture at url; null or empty clears it. A new picture needs new input, so the
	 * typed text is cleared too.
	 */
	public void setCodeImage(String url) {
		met_code.setText("");
		if (TextUtils.isEmpty(url)) {
			miv_code.setImageDrawable(null);
			return;
		}
		// No caching: a refreshed picture may come from the same address.
		Picasso.with(mContext).load(url)
				.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
				.networkPolicy(NetworkPolicy.NO_CACHE)
				.into(miv_code);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_verify_code_image:
			case R.id.tv_verify_code_refresh:
				if (mListener != null) {
					mListener.onRefreshImage();
				}
				break;
			case R.id.tv_verify_code_sure:
				String code = met_code.getText().toString().trim();
				// The caller resends with the code and dismisses the dialog.
				if (mListener != null && new ImageCodeValidation().doValidate(code)) {
					mListener.onSure(code);
				}
				break;
			case R.id.tv_verify_code_cancel:
				dismissDialog();
				break;
			default:
				break;
		}
	}
}
