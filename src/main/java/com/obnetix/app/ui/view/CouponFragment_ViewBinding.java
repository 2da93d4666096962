/*
 * Wires a CouponFragment's view fields to the views inside an inflated layout and later detaches
 * them. The constructor resolves each id in source and assigns the result to the matching field on
 * the target, and unbind clears those same fields; unbind can succeed only once per instance.
 */
package com.obnetix.app.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obnetix.app.R;
import com.obnetix.common.xlistview.XListView;

/**
 * Holds the fragment between construction and unbind; a null value marks the bindings as already
 * cleared.
 */
public class CouponFragment_ViewBinding implements Unbinder {
  private CouponFragment target;

  @UiThread
  public CouponFragment_ViewBinding(CouponFragment target, View source) {
    this.target = target;

    target.mSimpleDraweeView = Utils.findRequiredViewAsType(source, R.id.iv_content_animation, "field 'mSimpleDraweeView'", SimpleDraweeView.class);
    target.mll_animation = Utils.findRequiredViewAsType(source, R.id.ll_content_animation, "field 'mll_animation'", LinearLayout.class);
    target.mll_promt = Utils.findRequiredViewAsType(source, R.id.ll_content_promt, "field 'mll_promt'", LinearLayout.class);
    target.mtv_promt = Utils.findRequiredViewAsType(source, R.id.tv_content_promt, "field 'mtv_promt'", TextView.class);
    target.mll_refresh = Utils.findRequiredViewAsType(source, R.id.ll_content_refresh, "field 'mll_refresh'", LinearLayout.class);
    target.miv_message = Utils.findRequiredViewAsType(source, R.id.iv_content_message, "field 'miv_message'", ImageView.class);
    target.mlistView = Utils.findRequiredViewAsType(source, R.id.lv_base_listview, "field 'mlistView'", XListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponFragment target = this.target;
    // Nulling the target before clearing the fields makes any second unbind call throw here
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the fragment outlive its view hierarchy without holding
    // on to it.
    target.mSimpleDraweeView = null;
    target.mll_animation = null;
    target.mll_promt = null;
    target.mtv_promt = null;
    target.mll_refresh = null;
    target.miv_message = null;
    target.mlistView = null;
  }
}
