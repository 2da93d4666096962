/*
 * Bottom sheet that shares a goods item through the Umeng ShareAction API or copies its tao_key.
 * The caller supplies a ShareEntity and listeners, and initDialog binds the views and clicks. Each
 * tap goes through onClick: share rows go to click(index), which picks the media and SHARE_MEDIA
 * platform and starts the share, and the key rows go to a cached CopySuccessDialog that shows the
 * key. Cancel just closes, and every handled tap dismisses the sheet.
 */
package com.obnetix.app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.entity.ShareEntity;
import com.obnetix.app.interf.OnLoadingListener;
import com.obnetix.common.dialog.BaseDialog;
import com.obnetix.common.notification.Notification;
import com.obnetix.common.utils.CommonUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享-返利弹窗
 *
 */
public class GoodsShareRebateDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Created on the first copy tap and reused afterwards, so repeated taps show the same
     * instance.
     */
    private CopySuccessDialog mCopySuccessDialog;
    private LinearLayout mll_qq;
    private LinearLayout mll_wechat;
    private LinearLayout mll_friends;
    private RelativeLayout mrl_taokey;
    private TextView mtv_cancel;
    private TextView mtv_share_rebate_title;
    private TextView mtv_share_rebate_info;
    private TextView mtv_share_rebate_text_info;

    private ShareEntity mShareEntity;
    private UMShareListener listener_UMShare;
    private OnLoadingListener listener_loading;

    public void setShareEntity(ShareEntity shareEntity) {
        this.mShareEntity = shareEntity;
    }

    /**
     * Writes into the bound TextViews, so it must run after initView or the fields are still null;
     * the info line is made visible on every call.
     */
    public void setShareRebateInfo(String title, String info, String textInfo){
        mtv_share_rebate_title.setText(title);
        mtv_share_rebate_info.setText(info);
        mtv_share_rebate_text_info.setText(textInfo);
        mtv_share_rebate_info.setVisibility(View.VISIBLE);

    }

    public GoodsShareRebateDialog(Context context) {
        super(context);
    }

    @Override
    protected void initDialog() {
        setWidth(AppApplication.getDisplayWidth());
        setContentView(R.layout.view_dialog_goods_share_rebate);
        setGravity(Gravity.BOTTOM);
        setAnimation(R.style.Dialog_Anim_Up);
        mDialog.setCanceledOnTouchOutside(true);
        initView();
        setListener();
    }

    @Override
    public void initView() {
        mll_wechat = mDialog.findViewById(R.id.ll_share_wechat);
        mll_friends = mDialog.findViewById(R.id.ll_share_moments);
        mll_qq = mDialog.findViewById(R.id.ll_share_qq);
        mrl_taokey = mDialog.findViewById(R.id.rl_share_taokey);
        mtv_cancel = mDialog.findViewById(R.id.tv_share_cancel);
        mtv_share_rebate_title = mDialog.findViewById(R.id.tv_share_rebate_title);
        mtv_share_rebate_info = mDialog.findViewById(R.id.tv_share_rebate_info);
        mtv_share_rebate_text_info = mDialog.findViewById(R.id.tv_share_rebate_text_info);

        // The entity is read at bind time: the key row becomes visible only if setShareEntity ran
        // before initView with a non-empty tao_key, and setting it later leaves the row hidden.
        if (mShareEntity != null && !TextUtils.isEmpty(mShareEntity.tao_key)) {
            mrl_taokey.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setListener() {
        mll_wechat.setOnClickListener(this);
        mll_friends.setOnClickListener(this);
        mll_qq.setOnClickListener(this);
        mrl_taokey.setOnClickListener(this);
        mtv_cancel.setOnClickListener(this);
        mtv_share_rebate_text_info.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Share rows map to click indices 0, 2 and 3; these must stay in step with the install
        // checks and the platform switch in click.
        switch (view.getId()) {
            case R.id.ll_share_qq: {
                click(0);
                break;
            }
            case R.id.ll_share_moments: {
                click(2);
                break;
            }
            case R.id.ll_share_wechat: {
                click(3);
                break;
            }
            case R.id.rl_share_taokey:
            // Both the key row and the text line copy the key; the copy dialog is shown before
            // setText, and this sheet closes even when there is no key to copy.
            case R.id.tv_share_rebate_text_info: {
                if (mShareEntity != null && !TextUtils.isEmpty(mShareEntity.tao_key)) {
                    if (mCopySuccessDialog == null) {
                        mCopySuccessDialog = new CopySuccessDialog(mContext);
                    }
                    mCopySuccessDialog.showDialog();
                    mCopySuccessDialog.setText(mShareEntity.tao_key);
                }
                dismissDialog();
                break;
            }
            case R.id.tv_share_cancel: {
                dismissDialog();
                break;
            }
        }
    }

    /**
     * Dismisses first, so a null entity or a missing app still closes the sheet. Example: index 2
     * with type 1 checks the second package, builds an image share and sends it to WEIXIN_CIRCLE.
     */
    public void click(int index) {
        dismissDialog();
        if (mShareEntity == null) {
            return;
        }
        // Indices 0 and 1 need the first package and 2 and 3 the second; index 4 has no install
        // check.
        if ((index == 0 || index == 1) && !CommonUtils.isAppInstalled("com.tencent.mobileqq")) {
            Notification.showToastMsg(R.string.qq_uninstalled);
            return;
        }
        if ((index == 2 || index == 3) && !CommonUtils.isAppInstalled("com.tencent.mm")) {
            Notification.showToastMsg(R.string.wechat_uninstalled);
            return;
        }
        // The loading callback fires only after all checks pass, so early returns show no loading
        // state.
        if (listener_loading != null) {
            listener_loading.onLoading();
        }
        // Requires mContext to be an Activity; any other Context makes this cast throw
        // ClassCastException.
        ShareAction action = new ShareAction((Activity) mContext);
        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
        // Type 1 shares the original image with a thumbnail unless index is 4, and index 4 with an
        // empty url shares text plus the original image. Every other case, including type 1 with
        // index 4 and a url, shares a web link.
        if (mShareEntity.type == 1 && index != 4) {
            UMImage image = new UMImage(mContext, mShareEntity.img_original);
            image.setThumb(new UMImage(mContext, mShareEntity.img));
            action.withMedia(image);
        } else if (index == 4 && TextUtils.isEmpty(mShareEntity.url)) {
            action.withText("分享图片")
                    .withMedia(new UMImage(mContext, mShareEntity.img_original));
        } else {
            UMWeb web = new UMWeb(mShareEntity.url);
            web.setTitle(mShareEntity.title);
            web.setThumb(new UMImage(mContext, mShareEntity.img));
            // Index 4 uses the title as description, the others use the content.
            if (index != 4) {
                web.setDescription(mShareEntity.content);
            } else {
                web.setDescription(mShareEntity.title);
            }
            action.withMedia(web);
        }
        // Indices outside 0 to 4 keep the WEIXIN default set above.
        switch (index) {
            case 0:
                platform = SHARE_MEDIA.QQ;
                break;
            case 1:
                platform = SHARE_MEDIA.QZONE;
                break;
            case 2:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case 3:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case 4:
                platform = SHARE_MEDIA.SINA;
                break;
        }
        // listener_UMShare is passed as is, even when null; results come back from the share
        // library.
        action.setPlatform(platform).setCallback(listener_UMShare).share();

    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        this.listener_loading = listener;
    }

    public void setUMShareListener(UMShareListener listener) {
        this.listener_UMShare = listener;
    }
}
