/*
 * Binds the six header and pager views of the information screen to fields of an InformationAct
 * and nulls them again on unbind. The one-argument constructor looks the ids up under the
 * activity's decor view, so it must run after the content view is set; the two-argument form
 * searches the given root.
 */
package com.obnetix.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnetix.app.R;

public class InformationAct_ViewBinding implements Unbinder {
  private InformationAct target;

  @UiThread
  public InformationAct_ViewBinding(InformationAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InformationAct_ViewBinding(InformationAct target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, when the id is missing under source or the view
    // has another class, so renaming an id in the layout breaks binding at once.
    target.miv_back = Utils.findRequiredViewAsType(source, R.id.iv_actionbar_theme_back, "field 'miv_back'", ImageView.class);
    target.mtv_title = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_theme_title, "field 'mtv_title'", TextView.class);
    target.mtv_information_right = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_theme_right, "field 'mtv_information_right'", TextView.class);
    target.mtv_information_left = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_theme_left, "field 'mtv_information_left'", TextView.class);
    target.mll_tab = Utils.findRequiredViewAsType(source, R.id.ll_actionbar_theme_tab, "field 'mll_tab'", LinearLayout.class);
    target.mvp_content = Utils.findRequiredViewAsType(source, R.id.vp_infomation_content, "field 'mvp_content'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InformationAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw above.
    this.target = null;

    target.miv_back = null;
    target.mtv_title = null;
    target.mtv_information_right = null;
    target.mtv_information_left = null;
    target.mll_tab = null;
    target.mvp_content = null;
  }
}
