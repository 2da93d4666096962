/*
 * Connects each of the eight view fields of HomeGoodsAdapter.ViewHolder to the view under its R.id
 * id in a row, and later lets them go. The constructor looks up all eight views. unbind clears
 * them and then refuses a second call, so each binding object is released only once.
 */
package com.obnetix.app.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnetix.app.R;

public class HomeGoodsAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value is how unbind tells that the
     * bindings are already gone.
     */
    private HomeGoodsAdapter.ViewHolder target;

    @UiThread
    public HomeGoodsAdapter$ViewHolder_ViewBinding(HomeGoodsAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field when the id is missing from source
        // or its view is not of the stated class.
        target.mImage = Utils.findRequiredViewAsType(source, R.id.iv_coupon_image, "field 'mImage'", ImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_coupon_title, "field 'mTitle'", TextView.class);
        target.mOriginal = Utils.findRequiredViewAsType(source, R.id.tv_coupon_original, "field 'mOriginal'", TextView.class);
        target.mCurrent = Utils.findRequiredViewAsType(source, R.id.tv_coupon_current, "field 'mCurrent'", TextView.class);
        target.mReturn = Utils.findRequiredViewAsType(source, R.id.tv_coupon_return, "field 'mReturn'", TextView.class);
        target.mCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon_coupon, "field 'mCoupon'", TextView.class);
        target.tvCouponCurrentTitle = Utils.findRequiredViewAsType(source, R.id.tv_coupon_current_title, "field 'tvCouponCurrentTitle'", TextView.class);
        target.tvCouponButton = Utils.findRequiredViewAsType(source, R.id.tv_coupon_button, "field 'tvCouponButton'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeGoodsAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields, so a second unbind throws at once instead of
        // clearing the fields again.
        this.target = null;

        target.mImage = null;
        target.mTitle = null;
        target.mOriginal = null;
        target.mCurrent = null;
        target.mReturn = null;
        target.mCoupon = null;
        target.tvCouponCurrentTitle = null;
        target.tvCouponButton = null;
    }
}
