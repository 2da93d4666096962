/*
 * Binds the five views of the coupon search screen to fields of a CouponSearchListAct and clears
 * them again. The one-argument constructor searches the activity's decor view, so the layout must
 * be set before it runs, and unbind nulls the same fields.
 */
package com.obnetix.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnetix.app.R;
import com.obnetix.app.ui.widget.ClearableEditText;

public class CouponSearchListAct_ViewBinding implements Unbinder {
  private CouponSearchListAct target;

  @UiThread
  public CouponSearchListAct_ViewBinding(CouponSearchListAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CouponSearchListAct_ViewBinding(CouponSearchListAct target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing under source or the view
    // has a different class, so a layout change fails here at bind time.
    target.met_search = Utils.findRequiredViewAsType(source, R.id.et_coupon_search, "field 'met_search'", ClearableEditText.class);
    target.mtv_search = Utils.findRequiredViewAsType(source, R.id.tv_coupon_search, "field 'mtv_search'", TextView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_coupon_back, "field 'iv_back'", ImageView.class);
    target.mvp_content = Utils.findRequiredViewAsType(source, R.id.vp_coupon_content, "field 'mvp_content'", ViewPager.class);
    target.mtv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_coupon_cancel, "field 'mtv_cancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponSearchListAct target = this.target;
    // A second unbind call throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.met_search = null;
    target.mtv_search = null;
    target.iv_back = null;
    target.mvp_content = null;
    target.mtv_cancel = null;
  }
}
