/*
 * Assigns the fragment's two bound text views from the inflated layout and clears them again on
 * unbind. Building the binding throws if either view is missing or has the wrong type.
 */
package com.obnetix.app.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnetix.app.R;

public class AutoFragment_ViewBinding implements Unbinder {
  private AutoFragment target;

  @UiThread
  public AutoFragment_ViewBinding(AutoFragment target, View source) {
    this.target = target;

    target.mtv_promt = Utils.findRequiredViewAsType(source, R.id.tv_auto_promt, "field 'mtv_promt'", TextView.class);
    target.mtv_auto = Utils.findRequiredViewAsType(source, R.id.tv_auto_auto, "field 'mtv_auto'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mtv_promt = null;
    target.mtv_auto = null;
  }
}
