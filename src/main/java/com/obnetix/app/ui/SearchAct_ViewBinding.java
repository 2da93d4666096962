/*
 * Connects SearchAct's six view fields to views under a root. The one-argument constructor uses
 * the activity window's decor view as that root. Each lookup finds the view by id and casts it to
 * the field's type. unbind nulls those fields once, and a second call throws.
 */
package com.obnetix.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnetix.app.R;
import com.obnetix.app.ui.adapter.NoScrollViewPager;
import com.obnetix.app.ui.widget.ClearableEditText;
import com.obnetix.app.ui.widget.PagerSlidingTabStrip;

public class SearchAct_ViewBinding implements Unbinder {
  private SearchAct target;

  @UiThread
  public SearchAct_ViewBinding(SearchAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchAct_ViewBinding(SearchAct target, View source) {
    this.target = target;

    // A view that is missing or of the wrong type fails here, and the quoted field name appears in
    // the error message.
    target.mtv_back = Utils.findRequiredViewAsType(source, R.id.tv_search_back, "field 'mtv_back'", ImageView.class);
    target.met_search = Utils.findRequiredViewAsType(source, R.id.et_search_search, "field 'met_search'", ClearableEditText.class);
    target.mbtn_search = Utils.findRequiredViewAsType(source, R.id.btn_search_search, "field 'mbtn_search'", Button.class);
    target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.ps_search_tab, "field 'mTabStrip'", PagerSlidingTabStrip.class);
    target.mvp_content = Utils.findRequiredViewAsType(source, R.id.vp_search_content, "field 'mvp_content'", NoScrollViewPager.class);
    target.mIvActivity = Utils.findRequiredViewAsType(source, R.id.iv_activity, "field 'mIvActivity'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so the binding no longer
    // holds the activity afterwards.
    this.target = null;

    target.mtv_back = null;
    target.met_search = null;
    target.mbtn_search = null;
    target.mTabStrip = null;
    target.mvp_content = null;
    target.mIvActivity = null;
  }
}
