/*
 * Connects a FindFragment's seven annotated view fields, the list included, to views found by id
 * in an inflated layout, and releases them on unbind. The constructor resolves and assigns each
 * field, and unbind clears them; unbind can succeed only once per instance.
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

public class FindFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value means the bindings were already cleared.
   */
  private FindFragment target;

  @UiThread
  public FindFragment_ViewBinding(FindFragment target, View source) {
    this.target = target;

    // A missing id or a wrong view class makes the lookup throw with a message naming the field,
    // so binding fails before the fragment uses any of the views.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_base_listview, "field 'mListView'", XListView.class);
    target.mSimpleDraweeView = Utils.findRequiredViewAsType(source, R.id.iv_content_animation, "field 'mSimpleDraweeView'", SimpleDraweeView.class);
    target.mll_animation = Utils.findRequiredViewAsType(source, R.id.ll_content_animation, "field 'mll_animation'", LinearLayout.class);
    target.mll_promt = Utils.findRequiredViewAsType(source, R.id.ll_content_promt, "field 'mll_promt'", LinearLayout.class);
    target.mtv_promt = Utils.findRequiredViewAsType(source, R.id.tv_content_promt, "field 'mtv_promt'", TextView.class);
    target.mll_refresh = Utils.findRequiredViewAsType(source, R.id.ll_content_refresh, "field 'mll_refresh'", LinearLayout.class);
    target.miv_message = Utils.findRequiredViewAsType(source, R.id.iv_content_message, "field 'miv_message'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindFragment target = this.target;
    // The target is cleared before the fields so that a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the destroyed view hierarchy.
    target.mListView = null;
    target.mSimpleDraweeView = null;
    target.mll_animation = null;
    target.mll_promt = null;
    target.mtv_promt = null;
    target.mll_refresh = null;
    target.miv_message = null;
  }
}
