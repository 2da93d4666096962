/*
 * Connects each view field of InformationFragment to its view in the inflated layout, matching by
 * id and cast type, and later clears those fields. The constructor runs on the UI thread with the
 * layout root. unbind is the matching teardown and works only once per binding, after which the
 * fragment holds no view references from this layout.
 */
package com.obnetix.app.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnetix.app.R;
import com.obnetix.app.ui.widget.CircleImageView;

public class InformationFragment_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the fields; null marks the binding as already cleared.
   */
  private InformationFragment target;

  /**
   * Runs when ButterKnife.bind(this, view) is called from InformationFragment.initView.
   */
  @UiThread
  public InformationFragment_ViewBinding(InformationFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class, and its message names the field. Adding a @BindView field to the fragment
    // requires a matching line here and in unbind.
    target.mrl_head = Utils.findRequiredViewAsType(source, R.id.rl_information_head, "field 'mrl_head'", RelativeLayout.class);
    target.mrl_alipay = Utils.findRequiredViewAsType(source, R.id.rl_information_alipay, "field 'mrl_alipay'", RelativeLayout.class);
    target.mrl_phone = Utils.findRequiredViewAsType(source, R.id.rl_information_phone, "field 'mrl_phone'", RelativeLayout.class);
    target.mrl_nickname = Utils.findRequiredViewAsType(source, R.id.rl_information_nickname, "field 'mrl_nickname'", RelativeLayout.class);
    // The head image is cast to CircleImageView, so the layout must use that widget for
    // iv_information_head.
    target.mcv_head = Utils.findRequiredViewAsType(source, R.id.iv_information_head, "field 'mcv_head'", CircleImageView.class);
    target.mtv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_information_nickname, "field 'mtv_nickname'", TextView.class);
    target.mtv_phone = Utils.findRequiredViewAsType(source, R.id.tv_information_phone, "field 'mtv_phone'", TextView.class);
    target.mrl_realname = Utils.findRequiredViewAsType(source, R.id.rl_information_realname, "field 'mrl_realname'", RelativeLayout.class);
    target.mtv_realname = Utils.findRequiredViewAsType(source, R.id.tv_information_realname, "field 'mtv_realname'", TextView.class);
    target.mtv_alipay = Utils.findRequiredViewAsType(source, R.id.tv_information_alipay, "field 'mtv_alipay'", TextView.class);
    target.mtv_qq = Utils.findRequiredViewAsType(source, R.id.tv_information_qq, "field 'mtv_qq'", TextView.class);
    target.mrl_qq = Utils.findRequiredViewAsType(source, R.id.rl_information_bind_qq, "field 'mrl_qq'", RelativeLayout.class);
    target.mtv_sina = Utils.findRequiredViewAsType(source, R.id.tv_information_sina, "field 'mtv_sina'", TextView.class);
    target.mrl_sina = Utils.findRequiredViewAsType(source, R.id.rl_information_bind_sina, "field 'mrl_sina'", RelativeLayout.class);
    target.mtv_wechat = Utils.findRequiredViewAsType(source, R.id.tv_information_wechat, "field 'mtv_wechat'", TextView.class);
    target.mrl_wechat = Utils.findRequiredViewAsType(source, R.id.rl_information_bind_wechat, "field 'mrl_wechat'", RelativeLayout.class);
    target.miv_msg3 = Utils.findRequiredViewAsType(source, R.id.iv_information_msg3, "field 'miv_msg3'", ImageView.class);
    target.miv_msg4 = Utils.findRequiredViewAsType(source, R.id.iv_information_msg4, "field 'miv_msg4'", ImageView.class);
    target.miv_msg5 = Utils.findRequiredViewAsType(source, R.id.iv_information_msg5, "field 'miv_msg5'", ImageView.class);
    target.miv_msg6 = Utils.findRequiredViewAsType(source, R.id.iv_information_msg6, "field 'miv_msg6'", ImageView.class);
    target.miv_msg7 = Utils.findRequiredViewAsType(source, R.id.iv_information_msg7, "field 'miv_msg7'", ImageView.class);
    target.miv_msg8 = Utils.findRequiredViewAsType(source, R.id.iv_information_msg8, "field 'miv_msg8'", ImageView.class);
    target.mrl_invite = Utils.findRequiredViewAsType(source, R.id.rl_information_invite, "field 'mrl_invite'", RelativeLayout.class);
    target.mtv_invite = Utils.findRequiredViewAsType(source, R.id.tv_information_invite, "field 'mtv_invite'", TextView.class);
    target.miv_msg9 = Utils.findRequiredViewAsType(source, R.id.iv_information_msg9, "field 'miv_msg9'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InformationFragment target = this.target;
    // A second unbind fails here instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later call hits the check above, while the local copy is
    // still used below.
    this.target = null;

    // Nulling every field lets the view hierarchy be released while the fragment object lives on.
    // Fragment code that touches these fields afterward gets null.
    target.mrl_head = null;
    target.mrl_alipay = null;
    target.mrl_phone = null;
    target.mrl_nickname = null;
    target.mcv_head = null;
    target.mtv_nickname = null;
    target.mtv_phone = null;
    target.mrl_realname = null;
    target.mtv_realname = null;
    target.mtv_alipay = null;
    target.mtv_qq = null;
    target.mrl_qq = null;
    target.mtv_sina = null;
    target.mrl_sina = null;
    target.mtv_wechat = null;
    target.mrl_wechat = null;
    target.miv_msg3 = null;
    target.miv_msg4 = null;
    target.miv_msg5 = null;
    target.miv_msg6 = null;
    target.miv_msg7 = null;
    target.miv_msg8 = null;
    target.mrl_invite = null;
    target.mtv_invite = null;
    target.miv_msg9 = null;
  }
}
