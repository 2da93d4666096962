/*
 * Binds the six views of a CouponAdapter row holder (one image and five texts) to its fields by
 * ID, and clears them all on unbind.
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

public class CouponAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CouponAdapter.ViewHolder target;

  @UiThread
  public CouponAdapter$ViewHolder_ViewBinding(CouponAdapter.ViewHolder target, View source) {
    this.target = target;

    // All lookups are required, so the row layout must contain every one of these IDs with the
    // matching view class, or holder creation fails.
    target.mImage = Utils.findRequiredViewAsType(source, R.id.iv_coupon_image, "field 'mImage'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_coupon_title, "field 'mTitle'", TextView.class);
    target.mOriginal = Utils.findRequiredViewAsType(source, R.id.tv_coupon_original, "field 'mOriginal'", TextView.class);
    target.mCurrent = Utils.findRequiredViewAsType(source, R.id.tv_coupon_current, "field 'mCurrent'", TextView.class);
    target.mReturn = Utils.findRequiredViewAsType(source, R.id.tv_coupon_return, "field 'mReturn'", TextView.class);
    target.mCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon_coupon, "field 'mCoupon'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponAdapter.ViewHolder target = this.target;
    // The target reference is dropped before the fields are cleared, so any later unbind throws
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the holder's references to the row views.
    target.mImage = null;
    target.mTitle = null;
    target.mOriginal = null;
    target.mCurrent = null;
    target.mReturn = null;
    target.mCoupon = null;
  }
}
