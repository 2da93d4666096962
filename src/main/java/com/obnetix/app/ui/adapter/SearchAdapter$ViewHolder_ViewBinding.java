/*
 * Wires each view of a search result row into the matching SearchAdapter.ViewHolder field and
 * clears them again. The constructor looks up every view by its id under the row root and casts it
 * to the field's declared type. unbind drops its own holder reference first and then nulls all ten
 * fields, so a second unbind is rejected instead of running twice.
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

public class SearchAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. It is set by the constructor and cleared by unbind, so null here means
   * the bindings are already gone.
   */
  private SearchAdapter.ViewHolder target;

  @UiThread
  public SearchAdapter$ViewHolder_ViewBinding(SearchAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception that quotes the field description if the id is absent or the
    // view has another class, so the row layout must contain all ten ids.
    target.iv_src = Utils.findRequiredViewAsType(source, R.id.iv_search_src, "field 'iv_src'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_search_title, "field 'tv_title'", TextView.class);
    target.tv_coupon = Utils.findRequiredViewAsType(source, R.id.tv_search_coupon, "field 'tv_coupon'", TextView.class);
    target.tv_shop = Utils.findRequiredViewAsType(source, R.id.tv_search_shop, "field 'tv_shop'", TextView.class);
    target.tv_sales = Utils.findRequiredViewAsType(source, R.id.tv_search_sales, "field 'tv_sales'", TextView.class);
    target.tv_coupon_price = Utils.findRequiredViewAsType(source, R.id.tv_search_coupon_price, "field 'tv_coupon_price'", TextView.class);
    target.tv_rebate = Utils.findRequiredViewAsType(source, R.id.tv_search_rebate, "field 'tv_rebate'", TextView.class);
    target.tvSearchCurrentTitle = Utils.findRequiredViewAsType(source, R.id.tv_search_current_title, "field 'tvSearchCurrentTitle'", TextView.class);
    target.tvCouponCurrent = Utils.findRequiredViewAsType(source, R.id.tv_coupon_current, "field 'tvCouponCurrent'", TextView.class);
    target.tvSearchReturn = Utils.findRequiredViewAsType(source, R.id.tv_search_return, "field 'tvSearchReturn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the holder is no longer reachable from this binding once
    // unbind has started.
    this.target = null;

    target.iv_src = null;
    target.tv_title = null;
    target.tv_coupon = null;
    target.tv_shop = null;
    target.tv_sales = null;
    target.tv_coupon_price = null;
    target.tv_rebate = null;
    target.tvSearchCurrentTitle = null;
    target.tvCouponCurrent = null;
    target.tvSearchReturn = null;
  }
}
