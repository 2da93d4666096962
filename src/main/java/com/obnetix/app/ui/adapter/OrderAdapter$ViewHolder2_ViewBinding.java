/*
 * Looks up the six views of a ViewHolder2 row inside the inflated row view and stores each in the
 * holder's field of the same name, then clears them all again in unbind. The constructor runs on
 * the UI thread; unbind may succeed once, and any later call throws.
 */
package com.obnetix.app.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnetix.app.R;

public class OrderAdapter$ViewHolder2_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets it to null so that a repeated unbind is detected.
   */
  private OrderAdapter.ViewHolder2 target;

  @UiThread
  public OrderAdapter$ViewHolder2_ViewBinding(OrderAdapter.ViewHolder2 target, View source) {
    this.target = target;

    // Each required lookup fails if its id is absent from the row or the view has another type,
    // and the quoted string names the field in that error.
    target.iv_image = Utils.findRequiredViewAsType(source, R.id.iv_order_src, "field 'iv_image'", ImageView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_order_date, "field 'tv_date'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_order_content, "field 'tv_content'", TextView.class);
    target.tv_total = Utils.findRequiredViewAsType(source, R.id.tv_order_total, "field 'tv_total'", TextView.class);
    target.rl_main = Utils.findRequiredViewAsType(source, R.id.rl_order_main, "field 'rl_main'", RelativeLayout.class);
    target.tv_delete = Utils.findRequiredViewAsType(source, R.id.tv_order_delete, "field 'tv_delete'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderAdapter.ViewHolder2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_image = null;
    target.tv_date = null;
    target.tv_content = null;
    target.tv_total = null;
    target.rl_main = null;
    target.tv_delete = null;
  }
}
