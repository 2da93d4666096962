/*
 * Binds six views from a MyOrdersFragment layout into that fragment's fields by resource id, and
 * later sets those fields back to null. The constructor must run on the inflated root view before
 * the fragment uses the fields. unbind can succeed only once, because it nulls target and a second
 * call then throws.
 */
package com.obnetix.app.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnetix.app.R;
import com.obnetix.app.ui.adapter.NoScrollViewPager;
import com.obnetix.app.ui.widget.PagerSlidingTabStrip;

public class MyOrdersFragment_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; null afterwards means the bindings are cleared.
   */
  private MyOrdersFragment target;

  @UiThread
  public MyOrdersFragment_ViewBinding(MyOrdersFragment target, View source) {
    this.target = target;

    // Each lookup searches source's hierarchy for the id and casts the view to the given class.
    // The quoted field name only labels the error when the view is absent or has another type.
    target.mtv_missing = Utils.findRequiredViewAsType(source, R.id.tv_order_missing, "field 'mtv_missing'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager_my_orders, "field 'mViewPager'", NoScrollViewPager.class);
    target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.tab_my_orders, "field 'mTabStrip'", PagerSlidingTabStrip.class);
    target.mll_promt = Utils.findRequiredViewAsType(source, R.id.ll_content_promt, "field 'mll_promt'", LinearLayout.class);
    target.mrl_order_tracking = Utils.findRequiredViewAsType(source, R.id.rl_order_tracking, "field 'mrl_order_tracking'", RelativeLayout.class);
    target.mtv_title = Utils.findRequiredViewAsType(source, R.id.tv_order_tracking_title, "field 'mtv_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyOrdersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes any repeat call fail at the check above.
    this.target = null;

    target.mtv_missing = null;
    target.mViewPager = null;
    target.mTabStrip = null;
    target.mll_promt = null;
    target.mrl_order_tracking = null;
    target.mtv_title = null;
  }
}
