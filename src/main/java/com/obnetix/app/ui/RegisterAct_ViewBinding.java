/*
 * Wires RegisterAct's nine @BindView fields to views and releases them again. The constructor
 * looks up each id under a root view and assigns the typed view, and unbind sets every one of
 * those fields back to null. The object holds the activity only until unbind, which can succeed
 * once.
 */
package com.obnetix.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnetix.app.R;
import com.obnetix.app.ui.widget.ClearableEditText;

public class RegisterAct_ViewBinding implements Unbinder {
  private RegisterAct target;

  @UiThread
  public RegisterAct_ViewBinding(RegisterAct target) {
    // Without an explicit root, the lookup runs over the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterAct_ViewBinding(RegisterAct target, View source) {
    this.target = target;

    target.mtv_title = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_back_title, "field 'mtv_title'", TextView.class);
    target.mtv_back = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_back, "field 'mtv_back'", TextView.class);
    // The phone and invite fields must be ClearableEditText views in the layout, otherwise the
    // typed lookup throws and names the field.
    target.met_phone = Utils.findRequiredViewAsType(source, R.id.et_register_phone, "field 'met_phone'", ClearableEditText.class);
    target.met_invite = Utils.findRequiredViewAsType(source, R.id.et_register_invite, "field 'met_invite'", ClearableEditText.class);
    target.mtv_next = Utils.findRequiredViewAsType(source, R.id.btn_register_next, "field 'mtv_next'", TextView.class);
    target.mtv_protocol = Utils.findRequiredViewAsType(source, R.id.tv_register_protocol, "field 'mtv_protocol'", TextView.class);
    target.miv_qq = Utils.findRequiredViewAsType(source, R.id.img_login_qq, "field 'miv_qq'", ImageView.class);
    target.miv_sina = Utils.findRequiredViewAsType(source, R.id.img_login_sina, "field 'miv_sina'", ImageView.class);
    target.miv_wechat = Utils.findRequiredViewAsType(source, R.id.img_login_wechat, "field 'miv_wechat'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so a second unbind hits the null check
    // above and throws.
    this.target = null;

    target.mtv_title = null;
    target.mtv_back = null;
    target.met_phone = null;
    target.met_invite = null;
    target.mtv_next = null;
    target.mtv_protocol = null;
    target.miv_qq = null;
    target.miv_sina = null;
    target.miv_wechat = null;
  }
}
