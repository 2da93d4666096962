/*
 * Shows a bottom sheet with a product's coupon details and a confirm button; the sheet slides up
 * and closes on an outside touch. initDialog inflates the layout and looks up the views. setInfo
 * then fills the shop name, expiry text, coupon price, rebate hint and commission from a
 * GoodsEntity, sizing parts of the text with absolute size spans. The confirm button reports to
 * the optional button callback and then dismisses the dialog.
 */
package com.obnetix.app.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.entity.GoodsEntity;
import com.obnetix.common.dialog.BaseDialog;
import com.obnetix.common.utils.CommonUtils;

/**
 * The coupon is displayed by dialog
 */
public class CouponDialog extends BaseDialog implements View.OnClickListener {

    private TextView mtv_shop;
    private TextView mtv_expiry_date;
    private TextView mtv_price;
    private Button mbt_confirm;
    private TextView mtv_info;
    private TextView mtv_rebate;

    public CouponDialog(Context context) {
        super(context);
    }

    @Override
    protected void initDialog() {
        setWidth(AppApplication.getDisplayWidth());
        setContentView(R.layout.view_dialog_coupon);
        setGravity(Gravity.BOTTOM);
        setAnimation(R.style.Dialog_Anim_Up);
        mDialog.setCanceledOnTouchOutside(true);

        initView();
        setListener();
    }

    @Override
    public void initView() {
        mtv_shop = mDialog.findViewById(R.id.tv_shop_dialog_coupon);
        mtv_expiry_date = mDialog.findViewById(R.id.tv_expiry_date_dialog_coupon);
        mtv_price = mDialog.findViewById(R.id.tv_price_dialog_coupon);
        mbt_confirm = mDialog.findViewById(R.id.bt_confirm_dialog_coupon);
        mtv_info = mDialog.findViewById(R.id.tv_info_dialog_coupon);
        mtv_rebate = mDialog.findViewById(R.id.tv_rebate_dialog_coupon);
    }

    @Override
    public void setListener() {
        mbt_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.bt_confirm_dialog_coupon) {
            if (mOnButtonClick != null) mOnButtonClick.onClickSure();
            dismissDialog();
        }
    }

    public void setInfo(GoodsEntity entity) {
        if (entity == null) {
            return;
        }

        // Each field is set only when its view exists and its source value is non-empty, so
        // missing data leaves the layout's default text.
        if (mtv_shop != null && !TextUtils.isEmpty(entity.shop_name)) {
            mtv_shop.setText(entity.shop_name);
        }

        if (mtv_expiry_date != null && !TextUtils.isEmpty(entity.etime)) {
            String expiry = entity.etime + "前有效";
            mtv_expiry_date.setText(expiry);
        }

        if (mtv_price != null && !TextUtils.isEmpty(entity.coupon)) {

            String str = "¥" + entity.coupon;
            str += "\n优惠券";
            Spannable ssb = new SpannableString(str);
            int size = CommonUtils.dip2px(30);
            // The span starts after the one-character ¥ sign and covers just the amount. With
            // coupon "20" the text is "¥20", a newline and a label, so indices 1 to 2 get 30dp and
            // the label keeps the view's own size.
            ssb.setSpan(new AbsoluteSizeSpan(size), 1, entity.coupon.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mtv_price.setText(ssb);
        }

        if (mtv_info != null) {
            String str = AppApplication.sResource.getString(R.string.str_rebate_hint);
            // A coupon of "0" is treated like no coupon and falls back to the plain hint.
            if (!TextUtils.isEmpty(entity.coupon) && !entity.coupon.equalsIgnoreCase("0")) {
                String couponText = "领券减" + entity.coupon + "元";
                str = couponText + "\n" + AppApplication.sResource.getString(R.string.str_rebate_hint_have_coupon);
                Spannable ssb = new SpannableString(str);
                int size = CommonUtils.dip2px(10);
                // couponText is a three-character prefix, the amount and a one-character suffix.
                // For coupon "20" it has length 6, so indices 0 to 5 are 10dp, index 6 is the
                // unstyled newline, and 7 to the end is 11dp.
                ssb.setSpan(new AbsoluteSizeSpan(size), 0, couponText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                size = CommonUtils.dip2px(11);
                ssb.setSpan(new AbsoluteSizeSpan(size), couponText.length() + 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mtv_info.setText(ssb);
            } else {
                Spannable ssb = new SpannableString(str);
                int size = CommonUtils.dip2px(13);
                ssb.setSpan(new AbsoluteSizeSpan(size), 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mtv_info.setText(ssb);
            }
        }

        if (mtv_rebate != null) {
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_rebate2);

            // setCompoundDrawables draws with the bounds already set, so the icon must be sized
            // here; a 40 x 40 px minimum size gives a 20 x 20 px icon.
            drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * 0.5), (int) (drawable.getMinimumHeight() * 0.5));

            int drawablePadding = CommonUtils.dip2px(5);
            mtv_rebate.setCompoundDrawablePadding(drawablePadding);// Sets the padding
            mtv_rebate.setCompoundDrawables(drawable, null, null, null);// Set the drawable on the left

            if (!TextUtils.isEmpty(entity.commission))
                mtv_rebate.setText(entity.commission);
        }
    }

}
