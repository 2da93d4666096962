/*
 * Wires six views of an inflated layout into OrderFragment's fields by resource id, then clears
 * them again in unbind. The constructor finds each view with Utils.findRequiredViewAsType, which
 * throws if an id is missing or the view has another type. It keeps the fragment so that unbind
 * can null the same six fields once the view is gone.
 */
package com.obnetix.app.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obnetix.app.R;
import com.obnetix.common.xlistview.XListView;

public class OrderFragment_ViewBinding implements Unbinder {
  private OrderFragment target;

  @UiThread
  public OrderFragment_ViewBinding(OrderFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_order_content, "field 'mListView'", XListView.class);
    target.mSimpleDraweeView = Utils.findRequiredViewAsType(source, R.id.iv_content_animation, "field 'mSimpleDraweeView'", SimpleDraweeView.class);
    target.mll_animation = Utils.findRequiredViewAsType(source, R.id.ll_content_animation, "field 'mll_animation'", LinearLayout.class);
    target.mll_promt = Utils.findRequiredViewAsType(source, R.id.ll_content_promt, "field 'mll_promt'", LinearLayout.class);
    target.mtv_promt = Utils.findRequiredViewAsType(source, R.id.tv_content_promt, "field 'mtv_promt'", TextView.class);
    target.mll_refresh = Utils.findRequiredViewAsType(source, R.id.ll_content_refresh, "field 'mll_refresh'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFragment target = this.target;
    // The target is cleared before the fields, so a second unbind finds null and throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mSimpleDraweeView = null;
    target.mll_animation = null;
    target.mll_promt = null;
    target.mtv_promt = null;
    target.mll_refresh = null;
  }
}
