/*
 * Connects the @BindView fields of SuperCouponFragment to views in the inflated layout.
 * ButterKnife.bind creates this object, whose constructor looks up each id and assigns the
 * matching field. unbind later sets those fields back to null.
 */
package com.obnetix.app.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnetix.app.R;
import com.obnetix.app.ui.widget.PagerSlidingTabStrip;

public class SuperCouponFragment_ViewBinding implements Unbinder {
  private SuperCouponFragment target;

  @UiThread
  public SuperCouponFragment_ViewBinding(SuperCouponFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the layout or the view has another
    // type, so a mismatched layout fails as soon as binding runs.
    target.mtv_title = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'mtv_title'", TextView.class);
    target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.ps_coupon_tab, "field 'mTabStrip'", PagerSlidingTabStrip.class);
    target.mtv_groom = Utils.findRequiredViewAsType(source, R.id.tv_coupon_groom, "field 'mtv_groom'", TextView.class);
    target.mvp_content = Utils.findRequiredViewAsType(source, R.id.vp_coupon_content, "field 'mvp_content'", ViewPager.class);
    target.miv_more = Utils.findRequiredViewAsType(source, R.id.iv_coupon_more, "field 'miv_more'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuperCouponFragment target = this.target;
    // A second call to unbind throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mtv_title = null;
    target.mTabStrip = null;
    target.mtv_groom = null;
    target.mvp_content = null;
    target.miv_more = null;
  }
}
