/*
 * Binds the eight views of FindAdpter's standard row holder (a clickable container, two images and
 * five texts) by ID, and clears them on unbind.
 */
package com.obnetix.app.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnetix.app.R;

public class FindAdpter$ViewHolder_ViewBinding implements Unbinder {
  private FindAdpter.ViewHolder target;

  @UiThread
  public FindAdpter$ViewHolder_ViewBinding(FindAdpter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required, so the standard row layout must supply all eight IDs with matching
    // view classes, or holder creation fails.
    target.ll_click = Utils.findRequiredViewAsType(source, R.id.ll_find_click, "field 'll_click'", LinearLayout.class);
    target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_find_img, "field 'iv_img'", ImageView.class);
    target.iv_red = Utils.findRequiredViewAsType(source, R.id.iv_find_red, "field 'iv_red'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_find_title, "field 'tv_title'", TextView.class);
    target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_find_type, "field 'tv_type'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_find_content, "field 'tv_content'", TextView.class);
    target.tv_line1 = Utils.findRequiredViewAsType(source, R.id.tv_find_line1, "field 'tv_line1'", TextView.class);
    target.tv_line2 = Utils.findRequiredViewAsType(source, R.id.tv_find_line2, "field 'tv_line2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindAdpter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind throws instead of clearing again.
    this.target = null;

    // These are the same eight fields bound above; a field added to one list must be added to the
    // other too.
    target.ll_click = null;
    target.iv_img = null;
    target.iv_red = null;
    target.tv_title = null;
    target.tv_type = null;
    target.tv_content = null;
    target.tv_line1 = null;
    target.tv_line2 = null;
  }
}
