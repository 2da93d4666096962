/*
 * Fills SortAct's nine view fields, including the floating activity image, and later clears them.
 * The two-argument constructor finds each view by resource id under the given root and stores it,
 * cast to its declared type, in the matching field. The one-argument form searches the activity's
 * whole window through its decor view, so the content view must already be set. unbind nulls all
 * nine fields and can succeed only once.
 */
package com.obnetix.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnetix.app.R;
import com.obnetix.app.ui.widget.ClearableEditText;
import com.zhy.view.flowlayout.TagFlowLayout;

public class SortAct_ViewBinding implements Unbinder {
  private SortAct target;

  @UiThread
  public SortAct_ViewBinding(SortAct target) {
    // The decor view covers the whole window, so every id below must be found in the content view
    // set in initView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SortAct_ViewBinding(SortAct target, View source) {
    this.target = target;

    target.ivSortBack = Utils.findRequiredViewAsType(source, R.id.iv_sort_back, "field 'ivSortBack'", ImageView.class);
    // The typed lookup requires the et_sort element to be a ClearableEditText or a subclass of it.
    target.etSort = Utils.findRequiredViewAsType(source, R.id.et_sort, "field 'etSort'", ClearableEditText.class);
    target.tvSortSearch = Utils.findRequiredViewAsType(source, R.id.tv_sort_search, "field 'tvSortSearch'", TextView.class);
    target.tvSortCancel = Utils.findRequiredViewAsType(source, R.id.tv_sort_cancel, "field 'tvSortCancel'", TextView.class);
    target.lvSort = Utils.findRequiredViewAsType(source, R.id.lv_sort, "field 'lvSort'", ListView.class);
    // The view must be a TagFlowLayout because SortAct gives it a TagAdapter and a tag click
    // listener.
    target.flowLayoutSort = Utils.findRequiredViewAsType(source, R.id.flow_layout_sort, "field 'flowLayoutSort'", TagFlowLayout.class);
    target.ivSortDeleteHistory = Utils.findRequiredViewAsType(source, R.id.iv_sort_delete_history, "field 'ivSortDeleteHistory'", ImageView.class);
    target.rlSortHistory = Utils.findRequiredViewAsType(source, R.id.rl_sort_history, "field 'rlSortHistory'", RelativeLayout.class);
    // The image is a required lookup, so the layout must contain iv_activity even when no button
    // settings are stored and the image stays hidden.
    target.mIvActivity = Utils.findRequiredViewAsType(source, R.id.iv_activity, "field 'mIvActivity'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SortAct target = this.target;
    // target is cleared immediately after this check, so calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSortBack = null;
    target.etSort = null;
    target.tvSortSearch = null;
    target.tvSortCancel = null;
    target.lvSort = null;
    target.flowLayoutSort = null;
    target.ivSortDeleteHistory = null;
    target.rlSortHistory = null;
    target.mIvActivity = null;
  }
}
