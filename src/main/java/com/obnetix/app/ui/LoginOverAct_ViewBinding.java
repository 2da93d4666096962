/*
 * Butter Knife binding that fills LoginOverAct's four TextView fields from the view tree and sets
 * them back to null on unbind. Binding must happen after the layout is set, and unbind may succeed
 * only once per binding.
 */
package com.obnetix.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnetix.app.R;

public class LoginOverAct_ViewBinding implements Unbinder {
    private LoginOverAct target;

    @UiThread
    public LoginOverAct_ViewBinding(LoginOverAct target) {
        // Searches from the window's decor view, so the content view must already be set or the
        // lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginOverAct_ViewBinding(LoginOverAct target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing or is not a TextView, and the quoted
        // field name goes into the error message.
        target.mtv_back = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_back, "field 'mtv_back'", TextView.class);
        target.mtv_buy = Utils.findRequiredViewAsType(source, R.id.tv_login_over_buy, "field 'mtv_buy'", TextView.class);
        target.mtv_login = Utils.findRequiredViewAsType(source, R.id.tv_login_over_login, "field 'mtv_login'", TextView.class);
        target.mtv_register = Utils.findRequiredViewAsType(source, R.id.tv_login_over_register, "field 'mtv_register'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginOverAct target = this.target;
        // target is cleared before the fields, so a second unbind fails here instead of touching
        // the activity again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mtv_back = null;
        target.mtv_buy = null;
        target.mtv_login = null;
        target.mtv_register = null;
    }
}
