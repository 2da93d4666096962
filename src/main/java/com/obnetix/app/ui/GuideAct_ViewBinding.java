/*
 * Binds the guide screen's pager, button and indicator to fields of a GuideAct and nulls them on
 * unbind. The one-argument form searches the activity's decor view, so the content view must be
 * set first.
 */
package com.obnetix.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnetix.app.R;
import com.obnetix.app.ui.widget.CircleIndicator;

public class GuideAct_ViewBinding implements Unbinder {
  private GuideAct target;

  @UiThread
  public GuideAct_ViewBinding(GuideAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuideAct_ViewBinding(GuideAct target, View source) {
    this.target = target;

    target.mvp_pager = Utils.findRequiredViewAsType(source, R.id.vp_guide_content, "field 'mvp_pager'", ViewPager.class);
    target.mtv_button = Utils.findRequiredViewAsType(source, R.id.tv_guide_button, "field 'mtv_button'", TextView.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.cd_guide_indicator, "field 'mIndicator'", CircleIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideAct target = this.target;
    // Clearing target before the fields makes a repeated unbind fail here instead of nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mvp_pager = null;
    target.mtv_button = null;
    target.mIndicator = null;
  }
}
