/*
 * Connects OrderTrackingAct's @BindView fields to real views and releases them again. A
 * constructor looks up each id under a root view and stores the typed view in the activity's
 * field, and unbind clears those fields. ButterKnife.bind(this) in the activity is what creates
 * it.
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
import com.obnetix.app.ui.widget.PagerSlidingTabStrip;

public class OrderTrackingAct_ViewBinding implements Unbinder {
  private OrderTrackingAct target;

  @UiThread
  public OrderTrackingAct_ViewBinding(OrderTrackingAct target) {
    // With no root given, the search covers the activity's whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderTrackingAct_ViewBinding(OrderTrackingAct target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has a different type; the quoted field name goes
    // into that error.
    target.miv_back = Utils.findRequiredViewAsType(source, R.id.iv_actionbar_back, "field 'miv_back'", ImageView.class);
    target.mtv_title = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'mtv_title'", TextView.class);
    target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.tab_tracking_orders, "field 'mTabStrip'", PagerSlidingTabStrip.class);
    target.mvp_content = Utils.findRequiredViewAsType(source, R.id.vp_tracking_orders, "field 'mvp_content'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderTrackingAct target = this.target;
    // A second unbind fails loudly instead of clearing an already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.miv_back = null;
    target.mtv_title = null;
    target.mTabStrip = null;
    target.mvp_content = null;
  }
}
