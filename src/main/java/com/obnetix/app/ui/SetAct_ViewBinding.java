/*
 * Fills SetAct's nine view fields and later clears them. The two-argument constructor finds each
 * view by resource id under the given root and stores it, cast to the declared type, in the
 * matching field. The one-argument form uses the activity's decor view as that root, so the
 * content view must already be set. unbind nulls all nine fields and can succeed only once.
 */
package com.obnetix.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnetix.app.R;

public class SetAct_ViewBinding implements Unbinder {
  private SetAct target;

  @UiThread
  public SetAct_ViewBinding(SetAct target) {
    // Uses the decor view so the lookups cover the whole window, including the action bar views
    // with the iv_actionbar_ ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetAct_ViewBinding(SetAct target, View source) {
    this.target = target;

    target.miv_back = Utils.findRequiredViewAsType(source, R.id.iv_actionbar_back, "field 'miv_back'", ImageView.class);
    target.mtv_title = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'mtv_title'", TextView.class);
    target.mrl_cache = Utils.findRequiredViewAsType(source, R.id.rl_set_cache, "field 'mrl_cache'", RelativeLayout.class);
    target.mrl_update = Utils.findRequiredViewAsType(source, R.id.rl_set_update, "field 'mrl_update'", RelativeLayout.class);
    target.mtv_cache = Utils.findRequiredViewAsType(source, R.id.tv_set_cache, "field 'mtv_cache'", TextView.class);
    target.mcb_comment = Utils.findRequiredViewAsType(source, R.id.cb_set_comments, "field 'mcb_comment'", CheckBox.class);
    target.mrl_score = Utils.findRequiredViewAsType(source, R.id.rl_set_score, "field 'mrl_score'", RelativeLayout.class);
    // The logout control is read as a TextView, so the element with this id must be a TextView or
    // a subclass such as Button, or the typed lookup fails.
    target.mbt_logout = Utils.findRequiredViewAsType(source, R.id.bt_set_exit, "field 'mbt_logout'", TextView.class);
    target.mtv_version = Utils.findRequiredViewAsType(source, R.id.tv_set_version, "field 'mtv_version'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetAct target = this.target;
    // target is set to null right after this check, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.miv_back = null;
    target.mtv_title = null;
    target.mrl_cache = null;
    target.mrl_update = null;
    target.mtv_cache = null;
    target.mcb_comment = null;
    target.mrl_score = null;
    target.mbt_logout = null;
    target.mtv_version = null;
  }
}
