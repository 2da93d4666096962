/*
 * Wires the verification screen's seven view fields, including the custom code-entry widget, to
 * their layout views and releases them. The constructor resolves each id under the root and
 * assigns the screen's field. unbind nulls them all and forgets the screen, and a second call
 * throws.
 */
package com.obnetix.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnetix.app.R;
import com.obnetix.app.ui.widget.SecurityCodeView;

public class VerifyAct_ViewBinding implements Unbinder {
  private VerifyAct target;

  @UiThread
  public VerifyAct_ViewBinding(VerifyAct target) {
    // The decor view is the root, so the activity's layout must be in place before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyAct_ViewBinding(VerifyAct target, View source) {
    this.target = target;

    target.mtv_title = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_back_title, "field 'mtv_title'", TextView.class);
    target.mtv_back = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_back, "field 'mtv_back'", TextView.class);
    target.mtv_phone = Utils.findRequiredViewAsType(source, R.id.tv_verify_title, "field 'mtv_phone'", TextView.class);
    // The code widget is looked up by its own class, so the view under this id must be that widget
    // or a subclass, or binding throws.
    target.msv_code = Utils.findRequiredViewAsType(source, R.id.sv_verify_code, "field 'msv_code'", SecurityCodeView.class);
    target.mtv_retrieve = Utils.findRequiredViewAsType(source, R.id.tv_verify_retrieve, "field 'mtv_retrieve'", TextView.class);
    target.mtv_get = Utils.findRequiredViewAsType(source, R.id.tv_verify_getcode, "field 'mtv_get'", TextView.class);
    target.mtv_register = Utils.findRequiredViewAsType(source, R.id.tv_verify_register, "field 'mtv_register'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mtv_title = null;
    target.mtv_back = null;
    target.mtv_phone = null;
    target.msv_code = null;
    target.mtv_retrieve = null;
    target.mtv_get = null;
    target.mtv_register = null;
  }
}
