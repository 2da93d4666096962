/*
 * Binds the goods screen's eleven view fields to their layout views and releases them again. The
 * constructor looks up each view under the given root and stores it in the screen's matching
 * field. unbind nulls every field and drops the screen, so each binding can be released only once.
 */
package com.obnetix.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnetix.app.R;

public class TaoGoodsAct_ViewBinding implements Unbinder {
  private TaoGoodsAct target;

  @UiThread
  public TaoGoodsAct_ViewBinding(TaoGoodsAct target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set or
    // the lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaoGoodsAct_ViewBinding(TaoGoodsAct target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under the root or the view has another type; the
    // quoted text names the field in that error.
    target.mll_container = Utils.findRequiredViewAsType(source, R.id.ll_webtao_container, "field 'mll_container'", LinearLayout.class);
    target.mpb_progress = Utils.findRequiredViewAsType(source, R.id.pb_webtao_progress, "field 'mpb_progress'", ProgressBar.class);
    target.mtv_back = Utils.findRequiredViewAsType(source, R.id.tv_back_webview_tao, "field 'mtv_back'", TextView.class);
    target.mtv_title = Utils.findRequiredViewAsType(source, R.id.tv_title_webview_tao, "field 'mtv_title'", TextView.class);
    target.miv_refresh = Utils.findRequiredViewAsType(source, R.id.iv_webview_refresh, "field 'miv_refresh'", ImageView.class);
    target.mtv_exit = Utils.findRequiredViewAsType(source, R.id.tv_exit_webview_tao, "field 'mtv_exit'", TextView.class);
    target.mll_refresh = Utils.findRequiredViewAsType(source, R.id.ll_content_refresh, "field 'mll_refresh'", LinearLayout.class);
    target.miv_share = Utils.findRequiredViewAsType(source, R.id.iv_webview_share, "field 'miv_share'", ImageView.class);
    target.miv_share_tips = Utils.findRequiredViewAsType(source, R.id.iv_share_tips, "field 'miv_share_tips'", ImageView.class);
    target.mtv_share_title = Utils.findRequiredViewAsType(source, R.id.tv_share_title, "field 'mtv_share_title'", TextView.class);
    target.mll_rebate_container = Utils.findRequiredViewAsType(source, R.id.ll_share_rebate_container, "field 'mll_rebate_container'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaoGoodsAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The screen is dropped before its fields are cleared, so a repeated call fails at the check
    // above instead of clearing the fields again.
    this.target = null;

    target.mll_container = null;
    target.mpb_progress = null;
    target.mtv_back = null;
    target.mtv_title = null;
    target.miv_refresh = null;
    target.mtv_exit = null;
    target.mll_refresh = null;
    target.miv_share = null;
    target.miv_share_tips = null;
    target.mtv_share_title = null;
    target.mll_rebate_container = null;
  }
}
