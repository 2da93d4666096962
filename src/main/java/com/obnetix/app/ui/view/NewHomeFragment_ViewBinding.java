/*
 * Binds 24 views from a NewHomeFragment layout into that fragment's fields by resource id, and
 * unbind sets the same 24 fields back to null. The constructor expects source to be the inflated
 * root that contains every listed id, because each lookup is required rather than optional. target
 * is shared by both methods: it is set on construction and cleared on the first unbind, so unbind
 * can succeed only once.
 */
package com.obnetix.app.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.obnetix.app.R;
import com.obnetix.app.ui.widget.ClearableEditText;

public class NewHomeFragment_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; null afterwards marks the bindings as cleared, and that is
   * the state the guard in unbind tests.
   */
  private NewHomeFragment target;

  @UiThread
  public NewHomeFragment_ViewBinding(NewHomeFragment target, View source) {
    this.target = target;

    // Every call here finds the id inside source and casts the view to the class given. If any id
    // is missing from the layout, or names a view of an incompatible type, construction stops at
    // that line.
    target.mtv_cumulative_rebate = Utils.findRequiredViewAsType(source, R.id.tv_home_cumulative_rebate, "field 'mtv_cumulative_rebate'", TextView.class);
    target.mtv_rebate = Utils.findRequiredViewAsType(source, R.id.tv_home_rebate, "field 'mtv_rebate'", TextView.class);
    target.mtv_balance = Utils.findRequiredViewAsType(source, R.id.tv_home_balance, "field 'mtv_balance'", TextView.class);
    // The two search inputs use separate ids and are both cast to ClearableEditText, so each id
    // must refer to that widget or a subclass of it.
    target.met_search = Utils.findRequiredViewAsType(source, R.id.et_home_search, "field 'met_search'", ClearableEditText.class);
    target.met_search2 = Utils.findRequiredViewAsType(source, R.id.et_home_search2, "field 'met_search2'", ClearableEditText.class);
    // Although the id has a button prefix, the view is cast to TextView, which any Button
    // satisfies because Button extends TextView.
    target.mbt_checkRebate = Utils.findRequiredViewAsType(source, R.id.bt_home_check_rebate, "field 'mbt_checkRebate'", TextView.class);
    target.miv_picture = Utils.findRequiredViewAsType(source, R.id.iv_home_picture, "field 'miv_picture'", ImageView.class);
    target.msv_img_content = Utils.findRequiredViewAsType(source, R.id.sv_img_content, "field 'msv_img_content'", NestedScrollView.class);
    // The view for lv_search_history is cast to XRecyclerView, so the field named mListView must
    // accept that type.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_search_history, "field 'mListView'", XRecyclerView.class);
    target.mll_course = Utils.findRequiredViewAsType(source, R.id.ll_home_course, "field 'mll_course'", LinearLayout.class);
    target.mll_scan = Utils.findRequiredViewAsType(source, R.id.ll_home_scan, "field 'mll_scan'", LinearLayout.class);
    target.mll_sign = Utils.findRequiredViewAsType(source, R.id.ll_home_sign, "field 'mll_sign'", LinearLayout.class);
    target.mtv_sign = Utils.findRequiredViewAsType(source, R.id.tv_home_sign, "field 'mtv_sign'", TextView.class);
    target.miv_sign = Utils.findRequiredViewAsType(source, R.id.iv_home_sign, "field 'miv_sign'", ImageView.class);
    // The app bar and the toolbar are bound as their support-library types, AppBarLayout and
    // Toolbar.
    target.mal_bar = Utils.findRequiredViewAsType(source, R.id.al_home_bar, "field 'mal_bar'", AppBarLayout.class);
    target.mtl_top = Utils.findRequiredViewAsType(source, R.id.tb_home_top, "field 'mtl_top'", Toolbar.class);
    target.mll_home_menu = Utils.findRequiredViewAsType(source, R.id.ll_home_menu, "field 'mll_home_menu'", LinearLayout.class);
    target.mll_home_title = Utils.findRequiredViewAsType(source, R.id.ll_home_title, "field 'mll_home_title'", LinearLayout.class);
    target.mll_rebate_guide = Utils.findRequiredViewAsType(source, R.id.ll_home_rebate_guide, "field 'mll_rebate_guide'", LinearLayout.class);
    target.mll_zero_draw = Utils.findRequiredViewAsType(source, R.id.ll_home_zero_draw, "field 'mll_zero_draw'", LinearLayout.class);
    target.mll_jd_rebate = Utils.findRequiredViewAsType(source, R.id.ll_home_jd_rebate, "field 'mll_jd_rebate'", LinearLayout.class);
    target.mll_search_history = Utils.findRequiredViewAsType(source, R.id.ll_home_search_history, "field 'mll_search_history'", LinearLayout.class);
    target.mll_invite_award = Utils.findRequiredViewAsType(source, R.id.ll_home_invite_award, "field 'mll_invite_award'", LinearLayout.class);
    target.ivHomeActivity = Utils.findRequiredViewAsType(source, R.id.iv_home_activity, "field 'ivHomeActivity'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind call throws at the check above instead of
    // running the nulling a second time.
    this.target = null;

    // Dropping every view reference lets the fragment outlive its view hierarchy without holding
    // on to the detached views.
    target.mtv_cumulative_rebate = null;
    target.mtv_rebate = null;
    target.mtv_balance = null;
    target.met_search = null;
    target.met_search2 = null;
    target.mbt_checkRebate = null;
    target.miv_picture = null;
    target.msv_img_content = null;
    target.mListView = null;
    target.mll_course = null;
    target.mll_scan = null;
    target.mll_sign = null;
    target.mtv_sign = null;
    target.miv_sign = null;
    target.mal_bar = null;
    target.mtl_top = null;
    target.mll_home_menu = null;
    target.mll_home_title = null;
    target.mll_rebate_guide = null;
    target.mll_zero_draw = null;
    target.mll_jd_rebate = null;
    target.mll_search_history = null;
    target.mll_invite_award = null;
    target.ivHomeActivity = null;
  }
}
