/*
 * Binds the content and button images of FindAdpter's second row holder by ID and clears both on
 * unbind, which may run only once.
 */
package com.obnetix.app.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnetix.app.R;

public class FindAdpter$ViewHolder2_ViewBinding implements Unbinder {
  private FindAdpter.ViewHolder2 target;

  @UiThread
  public FindAdpter$ViewHolder2_ViewBinding(FindAdpter.ViewHolder2 target, View source) {
    this.target = target;

    // Both lookups are required; a layout that lacks either ID, or holds another view class there,
    // fails binding.
    target.iv_content = Utils.findRequiredViewAsType(source, R.id.iv_find_content, "field 'iv_content'", ImageView.class);
    target.iv_button = Utils.findRequiredViewAsType(source, R.id.iv_find_button, "field 'iv_button'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindAdpter.ViewHolder2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing both fields lets the holder drop its references to the row's image views.
    target.iv_content = null;
    target.iv_button = null;
  }
}
