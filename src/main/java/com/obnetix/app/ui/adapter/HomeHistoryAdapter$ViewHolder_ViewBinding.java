/*
 * Connects each of the eight view fields of HomeHistoryAdapter.ViewHolder to the view under its
 * R.id id in a history row, and later lets them go. The constructor finds every view in source,
 * and unbind sets every field back to null. A binding can be released only once; a second unbind
 * throws.
 */
package com.obnetix.app.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnetix.app.R;

public class HomeHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the view holder until unbind; null afterwards, which is what unbind checks on a repeat
     * call.
     */
    private HomeHistoryAdapter.ViewHolder target;

    @UiThread
    public HomeHistoryAdapter$ViewHolder_ViewBinding(HomeHistoryAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws, naming the field in its message, when source has no view with that
        // id or the view is of another class.
        target.rl_container = Utils.findRequiredViewAsType(source, R.id.rl_history_container, "field 'rl_container'", RelativeLayout.class);
        target.iv_image = Utils.findRequiredViewAsType(source, R.id.iv_search_history_img, "field 'iv_image'", ImageView.class);
        target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_search_history_content, "field 'tv_content'", TextView.class);
        target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_search_history_date, "field 'tv_date'", TextView.class);
        target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_search_history_price, "field 'tv_price'", TextView.class);
        target.tv_rebate = Utils.findRequiredViewAsType(source, R.id.tv_search_history_rebate, "field 'tv_rebate'", TextView.class);
        target.tv_delete = Utils.findRequiredViewAsType(source, R.id.tv_history_delete, "field 'tv_delete'", TextView.class);
        target.iv_coupon = Utils.findRequiredViewAsType(source, R.id.iv_search_history_coupon, "field 'iv_coupon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeHistoryAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are, so a repeated unbind fails at the check above instead of
        // nulling the fields twice.
        this.target = null;

        target.rl_container = null;
        target.iv_image = null;
        target.tv_content = null;
        target.tv_date = null;
        target.tv_price = null;
        target.tv_rebate = null;
        target.tv_delete = null;
        target.iv_coupon = null;
    }
}
