/*
 * Binds the single title TextView of a CateAdapter row holder by ID and clears it on unbind; a
 * repeated unbind throws once the target is cleared.
 */
package com.obnetix.app.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnetix.app.R;

public class CateAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CateAdapter.ViewHolder target;

  @UiThread
  public CateAdapter$ViewHolder_ViewBinding(CateAdapter.ViewHolder target, View source) {
    this.target = target;

    // The lookup is required, so a row layout without this ID fails when the holder is built.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_cate_title, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CateAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
  }
}
