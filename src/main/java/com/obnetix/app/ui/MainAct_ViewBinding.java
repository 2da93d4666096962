/*
 * Assigns MainAct's four annotated view fields from a source view and nulls them on unbind. The
 * one-argument constructor uses the activity's decor view as the source. Each lookup throws if the
 * id is missing or the view has the wrong type, and the message names the field.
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
import com.obnetix.app.ui.widget.TabFragmentHost;

public class MainAct_ViewBinding implements Unbinder {
    private MainAct target;

    @UiThread
    public MainAct_ViewBinding(MainAct target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainAct_ViewBinding(MainAct target, View source) {
        this.target = target;

        target.mTabHost = Utils.findRequiredViewAsType(source, android.R.id.tabhost, "field 'mTabHost'", TabFragmentHost.class);
        target.mtv_find_tips = Utils.findRequiredViewAsType(source, R.id.tv_text_find_tips, "field 'mtv_find_tips'", TextView.class);
        target.miv_find_tips = Utils.findRequiredViewAsType(source, R.id.iv_img_find_tips, "field 'miv_find_tips'", ImageView.class);
        target.mIvActivity = Utils.findRequiredViewAsType(source, R.id.iv_activity, "field 'mIvActivity'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainAct target = this.target;
        // Unbinding works once. Since target is cleared below, a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabHost = null;
        target.mtv_find_tips = null;
        target.miv_find_tips = null;
        target.mIvActivity = null;
    }
}
