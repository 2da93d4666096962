/*
 * Copies views from an inflated MyFragment layout into its 23 @BindView fields and clears them
 * again on unbind. The constructor finds each view by resource id in the given root and assigns it
 * to the same-named package-private field of the target, checking the view's class. unbind drops
 * the link to the target and nulls every field it set, which keeps the fragment from holding views
 * after they are torn down. It can be unbound only once per binding.
 */
package com.obnetix.app.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnetix.app.R;
import com.obnetix.app.ui.widget.CircleImageView;

public class MyFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment between binding and unbinding; a null value marks the binding as already
     * cleared.
     */
    private MyFragment target;

    /**
     * Runs on the UI thread during ButterKnife.bind. Each id's view type in the layout must match
     * the type given here; for example, iv_setting is an ImageView.
     */
    @UiThread
    public MyFragment_ViewBinding(MyFragment target, View source) {
        // The target is kept so that unbind can later null the same fields.
        this.target = target;
        // findRequiredViewAsType throws if the id is not found under source or the view is not an
        // instance of the given class; the quoted field name is used in that error message.
        target.cv_head = Utils.findRequiredViewAsType(source, R.id.iv_my_head, "field 'cv_head'", CircleImageView.class);
        target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_my_nickname, "field 'tv_nickname'", TextView.class);
        target.iv_setting = Utils.findRequiredViewAsType(source, R.id.iv_my_setting, "field 'iv_setting'", ImageView.class);
        target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_my_money, "field 'tv_money'", TextView.class);
        target.tv_balance = Utils.findRequiredViewAsType(source, R.id.tv_my_balance, "field 'tv_balance'", TextView.class);
        target.rl_order = Utils.findRequiredViewAsType(source, R.id.rl_my_order, "field 'rl_order'", RelativeLayout.class);
        target.mrl_order_all = Utils.findRequiredViewAsType(source, R.id.rl_my_order_all, "field 'mrl_order_all'", RelativeLayout.class);
        target.mrl_order_soon_arrive = Utils.findRequiredViewAsType(source, R.id.rl_my_order_soon_arrive, "field 'mrl_order_soon_arrive'", RelativeLayout.class);
        target.mrl_order_arrived = Utils.findRequiredViewAsType(source, R.id.rl_my_order_arrived, "field 'mrl_order_arrived'", RelativeLayout.class);
        target.mrl_order_invalid = Utils.findRequiredViewAsType(source, R.id.rl_my_order_invalid, "field 'mrl_order_invalid'", RelativeLayout.class);
        target.rl_info = Utils.findRequiredViewAsType(source, R.id.rl_my_info, "field 'rl_info'", RelativeLayout.class);
        target.rl_expressive = Utils.findRequiredViewAsType(source, R.id.rl_my_expressive, "field 'rl_expressive'", RelativeLayout.class);
        target.rl_money_detail = Utils.findRequiredViewAsType(source, R.id.rl_my_money_detail, "field 'rl_money_detail'", RelativeLayout.class);
        target.rl_message = Utils.findRequiredViewAsType(source, R.id.rl_my_message, "field 'rl_message'", RelativeLayout.class);
        target.tv_message_point = Utils.findRequiredViewAsType(source, R.id.tv_my_message_point, "field 'tv_message_point'", TextView.class);
        target.rl_friends = Utils.findRequiredViewAsType(source, R.id.rl_my_friends, "field 'rl_friends'", RelativeLayout.class);
        target.rl_red = Utils.findRequiredViewAsType(source, R.id.rl_my_red, "field 'rl_red'", RelativeLayout.class);
        target.rl_question = Utils.findRequiredViewAsType(source, R.id.rl_my_question, "field 'rl_question'", RelativeLayout.class);
        target.iv_activity = Utils.findRequiredViewAsType(source, R.id.iv_my_activity, "field 'iv_activity'", ImageView.class);
        target.mtv_red_hint = Utils.findRequiredViewAsType(source, R.id.tv_my_red_hint, "field 'mtv_red_hint'", TextView.class);
        target.mtv_friends_hint = Utils.findRequiredViewAsType(source, R.id.tv_my_friends_hint, "field 'mtv_friends_hint'", TextView.class);
        target.mrl_phone_money = Utils.findRequiredViewAsType(source, R.id.rl_my_phone_money, "field 'mrl_phone_money'", RelativeLayout.class);
        // scrollMy needs to be a NestedScrollView, because MyFragment attaches a
        // NestedScrollView.OnScrollChangeListener to it.
        target.scrollMy = Utils.findRequiredViewAsType(source, R.id.scroll_my, "field 'scrollMy'", NestedScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is read into a local variable before the field is cleared, so the assignments
        // below can still reach the fragment.
        MyFragment target = this.target;
        // A second unbind call on the same binding throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the same 23 fields the constructor set, so that none of them keeps the old view
        // alive.
        target.cv_head = null;
        target.tv_nickname = null;
        target.iv_setting = null;
        target.tv_money = null;
        target.tv_balance = null;
        target.rl_order = null;
        target.mrl_order_all = null;
        target.mrl_order_soon_arrive = null;
        target.mrl_order_arrived = null;
        target.mrl_order_invalid = null;
        target.rl_info = null;
        target.rl_expressive = null;
        target.rl_money_detail = null;
        target.rl_message = null;
        target.tv_message_point = null;
        target.rl_friends = null;
        target.rl_red = null;
        target.rl_question = null;
        target.iv_activity = null;
        target.mtv_red_hint = null;
        target.mtv_friends_hint = null;
        target.mrl_phone_money = null;
        target.scrollMy = null;
    }
}
