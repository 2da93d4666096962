/*
 * Shows a rebate reminder for one TaoKeyEntity: a picture, the title, a reference price, the
 * rebate amount, a coupon mark and buttons whose labels can come from the entity. initDialog sizes
 * and inflates the layout, initView binds the views, setListener wires the two buttons and the
 * close icon to onClick, and setView fills the views once the dialog is showing. setView keeps the
 * entity, and onClick later reads it to decide whether the copy callback fires. Clicks are
 * reported through the inherited mOnButtonClick, and only the go-to and close paths dismiss the
 * dialog.
 */
package com.obnetix.app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.entity.TaoKeyEntity;
import com.obnetix.common.dialog.BaseDialog;
import com.squareup.picasso.Picasso;

/**
 * 返利提醒
 */
public class RebateDialog extends BaseDialog implements OnClickListener {
	private ImageView miv_rebate_picture;
	private TextView mtv_rebate_content;
	private TextView mtv_reference_price;
	private TextView mtv_rebate_rebate;
	private Button mbtn_to_taobao;
	private Button mbtn_cancel;
	private ImageView miv_close;
	private ImageView miv_coupon;
	private LinearLayout mll_copy_success;
	private TextView mtv_copy_success;

	/**
	 * Entity last shown by setView; it stays null until setView runs while the dialog is showing,
	 * and onClick reads it.
	 */
	private TaoKeyEntity mEntity;

	public RebateDialog(Context context) {
		super(context);
	}

	@Override
	protected void initDialog() {
		// Width is 90% of the display width, truncated: a 1080 px display gives 972 px.
		setWidth((int) (AppApplication.getDisplayWidth() * 0.9));
		setContentView(R.layout.view_dialog_rebate);
		setGravity(Gravity.CENTER);
		// An outside touch does not close the dialog.
		mDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void initView() {
		miv_rebate_picture = mDialog
				.findViewById(R.id.iv_dialog_rebate_picture);
		mtv_rebate_content = mDialog
				.findViewById(R.id.tv_dialog_rebate_content);
		mtv_reference_price = mDialog
				.findViewById(R.id.tv_dialog_rebate_reference_price);
		mtv_rebate_rebate = mDialog
				.findViewById(R.id.tv_dialog_rebate_rebate);
		mbtn_to_taobao = mDialog
				.findViewById(R.id.btn_dialog_rebate_to_taobao);
		mbtn_cancel = mDialog
				.findViewById(R.id.btn_dialog_rebate_cancel);
		miv_close = mDialog
				.findViewById(R.id.iv_dialog_rebate_close);
		mll_copy_success = mDialog
				.findViewById(R.id.ll_copy_success);
		miv_coupon = mDialog
				.findViewById(R.id.iv_dialog_rebate_coupon);
		mtv_copy_success = mDialog
				.findViewById(R.id.tv_copy_success);
	}

	@Override
	public void setListener() {
		mbtn_to_taobao.setOnClickListener(this);
		mbtn_cancel.setOnClickListener(this);
		miv_close.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The sure callback runs before the dialog is dismissed.
		case R.id.btn_dialog_rebate_to_taobao:
			if (mOnButtonClick != null) {
				mOnButtonClick.onClickSure();
			}
			dismissDialog();
			break;
		// The copy button does not dismiss the dialog. It hides itself and shows the copy-success
		// panel, and setView swaps the two back for the next entity.
		case R.id.btn_dialog_rebate_cancel:
			mll_copy_success.setVisibility(View.VISIBLE);
			mbtn_cancel.setVisibility(View.GONE);
			// The copy callback fires only when the entity's is_open_taobao is "1", compared
			// ignoring case; with no entity shown yet, or no flag, it does not fire.
			if (mOnButtonClick != null && mEntity != null
					&& "1".equalsIgnoreCase(mEntity.is_open_taobao)) {
				mOnButtonClick.onClickCopy();
			}
			break;
		// The cancel callback runs before the close icon dismisses the dialog.
		case R.id.iv_dialog_rebate_close:
			if (mOnButtonClick != null) {
				mOnButtonClick.onClickCancel();
			}
			dismissDialog();
			break;

		default:
			break;
		}

	}

	public void setButtonStatus() {
	}

	/**
	 * The button and panel are reset even when the dialog is not showing, so initView must have
	 * run before this call.
	 */
	public void setView(TaoKeyEntity entity) {
		mbtn_cancel.setVisibility(View.VISIBLE);
		mll_copy_success.setVisibility(View.GONE);
		// Everything else, including keeping the entity for onClick, happens only while the dialog
		// is showing; called earlier, the method changes nothing more. Each field is written only
		// when it is non-empty, so an empty field leaves the previous entity's image or text in
		// place.
		if (mDialog != null && mDialog.isShowing() && miv_rebate_picture != null) {
			mEntity = entity;
			if (!TextUtils.isEmpty(entity.img)) {
				// The image is scaled to fit the view, and the default image is shown while
				// loading and if loading fails.
				Picasso.with(mContext).load(entity.img)
						.fit()
						.placeholder(R.drawable.ic_default_image)
						.error(R.drawable.ic_default_image)
						.into(miv_rebate_picture);
			}
			if (mtv_rebate_content != null
					&& !TextUtils.isEmpty(entity.item_title)) {
				mtv_rebate_content.setText(entity.item_title);
			}
			if (mtv_reference_price != null
					&& !TextUtils.isEmpty(mEntity.price)) {
				// The price is put into the str_reference_price format string; the rebate line
				// below does the same with fan_money and str_about_return.
				String str = String.format(
						AppApplication.string(R.string.str_reference_price),
						mEntity.price);
				mtv_reference_price.setText(str);
			}
			if (mtv_rebate_rebate != null
					&& !TextUtils.isEmpty(mEntity.fan_money)) {
				String str = String.format(
						AppApplication.string(R.string.str_about_return),
						mEntity.fan_money);
				mtv_rebate_rebate.setText(str);
			}
			if (miv_coupon != null) {
				// The coupon mark is shown only when the entity has a non-empty coupon value.
				if (TextUtils.isEmpty(entity.coupon)) {
					// 空
					miv_coupon.setVisibility(View.GONE);
				} else {
					// 不空
					miv_coupon.setVisibility(View.VISIBLE);
				}
			}
			// Button and panel texts from the entity replace the layout's labels only when they
			// are non-empty.
			if (mbtn_cancel != null
					&& !TextUtils.isEmpty(entity.copys_bt_text)) {
				mbtn_cancel.setText(entity.copys_bt_text);
			}
			if (mtv_copy_success != null
					&& !TextUtils.isEmpty(entity.copys_bt_after_text)) {
				mtv_copy_success.setText(entity.copys_bt_after_text);
			}
		}
	}

	/**
	 * Delegates to the inherited dialog, so mDialog must already exist.
	 */
	public boolean isShowing() {
		return mDialog.isShowing();
	}

}
