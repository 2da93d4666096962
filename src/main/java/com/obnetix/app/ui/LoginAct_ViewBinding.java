/*
 * Binds the fourteen views of the login screen to fields of a LoginAct and clears them on unbind.
 * The one-argument constructor searches the activity's decor view, so the layout must be set
 * before it runs; the two-argument form searches the given root. unbind marks the binding cleared
 * and then nulls exactly the fields the constructor set.
 */
package com.obnetix.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnetix.app.R;
import com.obnetix.app.ui.widget.ClearableEditText;

public class LoginAct_ViewBinding implements Unbinder {
  private LoginAct target;

  @UiThread
  public LoginAct_ViewBinding(LoginAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginAct_ViewBinding(LoginAct target, View source) {
    this.target = target;

    // Every lookup throws, naming the quoted field, if its id is missing under source or the view
    // has a different class. Every listed id must therefore exist in each layout this binding is
    // used with.
    target.mtv_back = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_back, "field 'mtv_back'", TextView.class);
    // The login button id is looked up as a TextView, so any TextView subclass in the layout
    // satisfies it.
    target.mbt_login = Utils.findRequiredViewAsType(source, R.id.btn_login_ok, "field 'mbt_login'", TextView.class);
    target.met_phone = Utils.findRequiredViewAsType(source, R.id.et_login_phone, "field 'met_phone'", ClearableEditText.class);
    target.mtv_verify = Utils.findRequiredViewAsType(source, R.id.tv_register_verify, "field 'mtv_verify'", TextView.class);
    target.met_verify = Utils.findRequiredViewAsType(source, R.id.et_login_verify, "field 'met_verify'", ClearableEditText.class);
    target.miv_qq = Utils.findRequiredViewAsType(source, R.id.img_login_qq, "field 'miv_qq'", ImageView.class);
    target.miv_sina = Utils.findRequiredViewAsType(source, R.id.img_login_sina, "field 'miv_sina'", ImageView.class);
    target.miv_wechat = Utils.findRequiredViewAsType(source, R.id.img_login_wechat, "field 'miv_wechat'", ImageView.class);
    target.mtv_title = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_back_title, "field 'mtv_title'", TextView.class);
    target.mll_other = Utils.findRequiredViewAsType(source, R.id.ll_login_other, "field 'mll_other'", LinearLayout.class);
    target.mll_sysn = Utils.findRequiredViewAsType(source, R.id.ll_login_sysn, "field 'mll_sysn'", LinearLayout.class);
    target.mtv_protocol = Utils.findRequiredViewAsType(source, R.id.tv_login_protocol, "field 'mtv_protocol'", TextView.class);
    target.met_invite = Utils.findRequiredViewAsType(source, R.id.et_login_invite, "field 'met_invite'", ClearableEditText.class);
    // The invite row is bound even in modes where LoginAct hides it, since hiding only changes its
    // visibility.
    target.mrl_invite = Utils.findRequiredViewAsType(source, R.id.ll_login_invite, "field 'mrl_invite'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginAct target = this.target;
    // Calling unbind twice throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mtv_back = null;
    target.mbt_login = null;
    target.met_phone = null;
    target.mtv_verify = null;
    target.met_verify = null;
    target.miv_qq = null;
    target.miv_sina = null;
    target.miv_wechat = null;
    target.mtv_title = null;
    target.mll_other = null;
    target.mll_sysn = null;
    target.mtv_protocol = null;
    target.met_invite = null;
    target.mrl_invite = null;
  }
}
