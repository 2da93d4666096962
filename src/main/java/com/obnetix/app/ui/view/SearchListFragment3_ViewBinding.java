/*
 * Connects a SearchListFragment3 to views in an inflated layout. The constructor finds seven views
 * by id and stores each in the matching fragment field, and unbind sets those fields back to null.
 * The header views that setView finds are left alone here. unbind works once, and a second call
 * throws IllegalStateException.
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

public class SearchListFragment3_ViewBinding implements Unbinder {
  private SearchListFragment3 target;

  @UiThread
  public SearchListFragment3_ViewBinding(SearchListFragment3 target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type; the field
    // description string is used in that error message.
    target.mll_animation = Utils.findRequiredViewAsType(source, R.id.ll_content_animation, "field 'mll_animation'", LinearLayout.class);
    target.mSimpleDraweeView = Utils.findRequiredViewAsType(source, R.id.iv_content_animation, "field 'mSimpleDraweeView'", SimpleDraweeView.class);
    target.mlv_list = Utils.findRequiredViewAsType(source, R.id.lv_search_list, "field 'mlv_list'", XListView.class);
    target.mll_promt = Utils.findRequiredViewAsType(source, R.id.ll_content_promt, "field 'mll_promt'", LinearLayout.class);
    target.mtv_promt = Utils.findRequiredViewAsType(source, R.id.tv_content_promt, "field 'mtv_promt'", TextView.class);
    target.mll_refresh = Utils.findRequiredViewAsType(source, R.id.ll_content_refresh, "field 'mll_refresh'", LinearLayout.class);
    target.miv_message = Utils.findRequiredViewAsType(source, R.id.iv_content_message, "field 'miv_message'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchListFragment3 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call hit the check above.
    this.target = null;

    target.mll_animation = null;
    target.mSimpleDraweeView = null;
    target.mlv_list = null;
    target.mll_promt = null;
    target.mtv_promt = null;
    target.mll_refresh = null;
    target.miv_message = null;
  }
}
