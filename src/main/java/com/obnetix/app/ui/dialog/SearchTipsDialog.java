/*
 * Asks the user to confirm a search built from pasted words. setText passes the words, with the
 * stored title_pattern_array setting, to CommonUtils.getNamefromTaokey and shows the result. The
 * confirm and cancel buttons report onClickSure or onClickCancel through the inherited
 * mOnButtonClick, then dismiss the dialog.
 */
package com.obnetix.app.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.common.dialog.BaseDialog;
import com.obnetix.common.utils.CommonUtils;

/**
 * 搜索的提示框
 */
public class SearchTipsDialog extends BaseDialog implements OnClickListener {
	private TextView mtv_title;
	private TextView mtv_search_content;
	private Button mbtn_confirm;
	private Button mbtn_cancel;

	public SearchTipsDialog(Context context) {
		super(context);
	}

	public void setText(String words) {
		// Does nothing until initView has bound the content view. Null or empty words are ignored,
		// so the previous text stays.
		if (mtv_search_content != null && !TextUtils.isEmpty(words)) {
			mtv_search_content.setText(CommonUtils.getNamefromTaokey(words,
					AppApplication.get("title_pattern_array", null)));
		}
	}

	@Override
	protected void initDialog() {
		setWidth((int) (AppApplication.getDisplayWidth() * 0.9));
		setContentView(R.layout.view_dialog_search_tips);
		setGravity(Gravity.CENTER);
	}

	@Override
	public void initView() {
		mtv_title = mDialog
				.findViewById(R.id.tv_dialog_search_title);
		mtv_search_content = mDialog
				.findViewById(R.id.tv_search_tips_content);
		mbtn_confirm = mDialog
				.findViewById(R.id.btn_search_tips_confirm);
		mbtn_cancel = mDialog
				.findViewById(R.id.btn_search_tips_cancel);

		// The search icon is fixed at 20 dp square and placed left of the title.
		Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search3);
		int size = CommonUtils.dip2px(20.0F);
		drawable.setBounds(0, 0, size, size);
		mtv_title.setCompoundDrawables(drawable, null, null, null);
	}

	@Override
	public void setListener() {
		mbtn_confirm.setOnClickListener(this);
		mbtn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search_tips_confirm:
			// On both buttons the callback runs before the dialog is dismissed.
			if (mOnButtonClick != null) {
				mOnButtonClick.onClickSure();
			}
			dismissDialog();
			break;
		case R.id.btn_search_tips_cancel:
			if (mOnButtonClick != null) {
				mOnButtonClick.onClickCancel();
			}
			dismissDialog();
			break;

		default:
			break;
		}

	}

}
