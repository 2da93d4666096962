/*
 * Connects a SearchHistoryAct to its views and later disconnects it. The constructor looks up five
 * views by resource id under a root view and stores each one, cast to its field type, in the
 * activity's fields. unbind sets those same five fields back to null. The activity's fields are
 * usable only after construction and before unbind, and unbind succeeds only once.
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
import com.obnetix.common.xlistview.XListView;

public class SearchHistoryAct_ViewBinding implements Unbinder {
  private SearchHistoryAct target;

  /**
   * Searches the whole window from its decor view, so the activity's content view must be set
   * before this runs or the required lookups fail.
   */
  @UiThread
  public SearchHistoryAct_ViewBinding(SearchHistoryAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchHistoryAct_ViewBinding(SearchHistoryAct target, View source) {
    this.target = target;

    target.miv_back = Utils.findRequiredViewAsType(source, R.id.iv_actionbar_back, "field 'miv_back'", ImageView.class);
    target.mtv_title = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'mtv_title'", TextView.class);
    target.mlv_history = Utils.findRequiredViewAsType(source, R.id.lv_search_history_list, "field 'mlv_history'", XListView.class);
    target.mtv_no_data = Utils.findRequiredViewAsType(source, R.id.tv_search_history_no_data, "field 'mtv_no_data'", TextView.class);
    target.mtv_clear = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_right, "field 'mtv_clear'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchHistoryAct target = this.target;
    // target is cleared just below, so a second unbind finds null here and throws instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.miv_back = null;
    target.mtv_title = null;
    target.mlv_history = null;
    target.mtv_no_data = null;
    target.mtv_clear = null;
  }
}
