/*
 * Binds the full order row held by ViewHolder, which extends ViewHolder2. The parent binding runs
 * first and fills the six fields that ViewHolder2 declares. This class then fills all seventeen
 * fields that ViewHolder declares, including those whose names repeat and so hide the parent's.
 * unbind clears this class's fields and then calls the parent's unbind, so one call releases both
 * sets, and a second call throws.
 */
package com.obnetix.app.ui.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.obnetix.app.R;
import com.obnetix.common.xlistview.SwipeListLayout;

public class OrderAdapter$ViewHolder_ViewBinding extends OrderAdapter$ViewHolder2_ViewBinding {
  /**
   * Kept apart from the parent's private target, so each level detects its own repeated unbind.
   */
  private OrderAdapter.ViewHolder target;

  @UiThread
  public OrderAdapter$ViewHolder_ViewBinding(OrderAdapter.ViewHolder target, View source) {
    // Must come first, as it binds the six ViewHolder2 fields before this constructor binds
    // ViewHolder's own.
    super(target, source);
    this.target = target;

    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'tv_number'", TextView.class);
    target.iv_image = Utils.findRequiredViewAsType(source, R.id.iv_order_src, "field 'iv_image'", ImageView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_order_content, "field 'tv_content'", TextView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_order_date, "field 'tv_date'", TextView.class);
    target.tv_total = Utils.findRequiredViewAsType(source, R.id.tv_order_total, "field 'tv_total'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_order_price, "field 'tv_price'", TextView.class);
    target.tv_rebate = Utils.findRequiredViewAsType(source, R.id.tv_order_rebate, "field 'tv_rebate'", TextView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_order_sharemoney, "field 'tv_money'", TextView.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tv_status'", TextView.class);
    // vw_line and vw_blank are plain Views, so these two lookups do no type check.
    target.vw_line = Utils.findRequiredView(source, R.id.vw_order_line, "field 'vw_line'");
    target.tv_share = Utils.findRequiredViewAsType(source, R.id.tv_order_share, "field 'tv_share'", TextView.class);
    target.vw_blank = Utils.findRequiredView(source, R.id.vw_order_blank, "field 'vw_blank'");
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_order_content, "field 'll_content'", SwipeListLayout.class);
    target.rl_main = Utils.findRequiredViewAsType(source, R.id.rl_order_main, "field 'rl_main'", RelativeLayout.class);
    target.tv_delete = Utils.findRequiredViewAsType(source, R.id.tv_order_delete, "field 'tv_delete'", TextView.class);
    target.tv_share_to_friends = Utils.findRequiredViewAsType(source, R.id.tv_share_to_friends, "field 'tv_share_to_friends'", TextView.class);
    target.tv_buy_again = Utils.findRequiredViewAsType(source, R.id.tv_buy_again, "field 'tv_buy_again'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Marking the binding cleared here makes any later unbind throw at the check above.
    this.target = null;

    target.tv_number = null;
    target.iv_image = null;
    target.tv_content = null;
    target.tv_date = null;
    target.tv_total = null;
    target.tv_price = null;
    target.tv_rebate = null;
    target.tv_money = null;
    target.tv_status = null;
    target.vw_line = null;
    target.tv_share = null;
    target.vw_blank = null;
    target.ll_content = null;
    target.rl_main = null;
    target.tv_delete = null;
    target.tv_share_to_friends = null;
    target.tv_buy_again = null;

    // Releases the six fields declared by ViewHolder2, which the lines above never reach because
    // ViewHolder's same-named fields hide them.
    super.unbind();
  }
}
