/*
 * Connects HomeFragment's bound fields to views of its inflated layout and later clears them;
 * ButterKnife.bind in HomeFragment.initView uses this class. The constructor looks up each id in
 * the source view, checks that it exists and has the field's type, and assigns it to the fragment.
 * unbind nulls the same eighteen fields and drops the fragment reference.
 */
package com.obnetix.app.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnetix.app.R;
import com.obnetix.app.ui.widget.ClearableEditText;
import com.obnetix.app.ui.widget.MyRecyclerView;

public class HomeFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound; null after unbind, which is how a second unbind is detected.
     */
    private HomeFragment target;

    /**
     * Each lookup throws when the id is missing from source or the view is not of the given class,
     * and the quoted text names the field in that error.
     */
    @UiThread
    public HomeFragment_ViewBinding(HomeFragment target, View source) {
        this.target = target;

        target.mtv_cumulative_rebate = Utils.findRequiredViewAsType(source, R.id.tv_home_cumulative_rebate, "field 'mtv_cumulative_rebate'", TextView.class);
        target.mtv_rebate = Utils.findRequiredViewAsType(source, R.id.tv_home_rebate, "field 'mtv_rebate'", TextView.class);
        target.mtv_balance = Utils.findRequiredViewAsType(source, R.id.tv_home_balance, "field 'mtv_balance'", TextView.class);
        target.met_search = Utils.findRequiredViewAsType(source, R.id.et_home_search, "field 'met_search'", ClearableEditText.class);
        target.met_search2 = Utils.findRequiredViewAsType(source, R.id.et_home_search2, "field 'met_search2'", ClearableEditText.class);
        target.mbt_checkRebate = Utils.findRequiredViewAsType(source, R.id.bt_home_check_rebate, "field 'mbt_checkRebate'", TextView.class);
        target.mtv_msg = Utils.findRequiredViewAsType(source, R.id.tv_home_msg, "field 'mtv_msg'", TextView.class);
        target.mtv_tutorial_details = Utils.findRequiredViewAsType(source, R.id.tv_home_tutorial_details, "field 'mtv_tutorial_details'", TextView.class);
        target.miv_picture = Utils.findRequiredViewAsType(source, R.id.iv_home_picture, "field 'miv_picture'", ImageView.class);
        target.msv_img_content = Utils.findRequiredViewAsType(source, R.id.sv_img_content, "field 'msv_img_content'", NestedScrollView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_search_history, "field 'mListView'", MyRecyclerView.class);
        target.mll_course = Utils.findRequiredViewAsType(source, R.id.ll_home_course, "field 'mll_course'", LinearLayout.class);
        target.mll_scan = Utils.findRequiredViewAsType(source, R.id.ll_home_scan, "field 'mll_scan'", LinearLayout.class);
        target.mll_sign = Utils.findRequiredViewAsType(source, R.id.ll_home_sign, "field 'mll_sign'", LinearLayout.class);
        target.mtv_sign = Utils.findRequiredViewAsType(source, R.id.tv_home_sign, "field 'mtv_sign'", TextView.class);
        target.miv_sign = Utils.findRequiredViewAsType(source, R.id.iv_home_sign, "field 'miv_sign'", ImageView.class);
        target.mal_bar = Utils.findRequiredViewAsType(source, R.id.al_home_bar, "field 'mal_bar'", AppBarLayout.class);
        target.mtl_top = Utils.findRequiredViewAsType(source, R.id.tb_home_top, "field 'mtl_top'", Toolbar.class);
    }

    /**
     * May run once: a second call throws IllegalStateException. Afterwards every bound view of the
     * fragment is null, so null checks such as the one in changeSginTitle return early.
     */
    @Override
    @CallSuper
    public void unbind() {
        HomeFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is cleared before the fields, so any later call fails at the check above.
        this.target = null;

        target.mtv_cumulative_rebate = null;
        target.mtv_rebate = null;
        target.mtv_balance = null;
        target.met_search = null;
        target.met_search2 = null;
        target.mbt_checkRebate = null;
        target.mtv_msg = null;
        target.mtv_tutorial_details = null;
        target.miv_picture = null;
        target.msv_img_content = null;
        target.mListView = null;
        target.mll_course = null;
        target.mll_scan = null;
        target.mll_sign = null;
        target.mtv_sign = null;
        target.miv_sign = null;
        target.mal_bar = null;
        target.mtl_top = null;
    }
}
