/*
 * Shows a bottom share sheet whose buttons send a ShareEntity to WeChat, WeChat moments or QQ
 * through the Umeng ShareAction API, or copy its key text to the clipboard. setShareEntity must be
 * called with the entity before a share, and the optional loading and UMShareListener callbacks
 * are stored for click to use. click dismisses the sheet, checks that the target app is installed,
 * builds image, text or web-link media from the entity and fires the share on the chosen platform.
 */
package com.obnetix.app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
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
 * Share to the third party platform components
 */
public class GoodsShareDialog extends BaseDialog implements View.OnClickListener {

    private LinearLayout mll_wechat;
    private LinearLayout mll_friends;
    private LinearLayout mll_qq;
    private LinearLayout mll_taokey;
    private TextView mtv_cancel;

    private ShareEntity mShareEntity;
    /**
     * Passed to setCallback on every share, so it receives the Umeng share results; it may be
     * null.
     */
    private UMShareListener listener_UMShare;
    private OnLoadingListener listener_loading;

    public GoodsShareDialog(Context context) {
        super(context);
    }

    public void setShareEntity(ShareEntity shareEntity) {
        mShareEntity = shareEntity;
        // The key row is only ever made visible here, never hidden, so an entity without a key
        // leaves the row as the layout or an earlier call set it.
        if (mShareEntity != null && !TextUtils.isEmpty(mShareEntity.tao_key)) {
            mll_taokey.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initDialog() {
        setWidth(AppApplication.getDisplayWidth());
        setContentView(R.layout.view_dialog_goods_share);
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
        mll_taokey = mDialog.findViewById(R.id.ll_share_tapkey);
        mtv_cancel = mDialog.findViewById(R.id.tv_share_cancel);
    }

    @Override
    public void setListener() {
        mll_wechat.setOnClickListener(this);
        mll_friends.setOnClickListener(this);
        mll_qq.setOnClickListener(this);
        mll_taokey.setOnClickListener(this);
        mtv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.ll_share_wechat:// WeChat share
                click(3);
                break;
            case R.id.ll_share_moments:// The friend circle
                click(2);
                break;
            case R.id.ll_share_qq:// QQ share
                click(0);
                break;
            case R.id.ll_share_tapkey:// Copy tapKey to the clipboard
                // Without an entity or key nothing is copied, but the sheet still closes.
                if (mShareEntity != null && !TextUtils.isEmpty(mShareEntity.tao_key)) {
                    CommonUtils.setClipboardText(mShareEntity.tao_key);
                    Notification.showToastMsg(R.string.taokey_copy_success);
                }
                dismissDialog();
                break;
            case R.id.tv_share_cancel:// Cancel
                dismissDialog();
                break;
        }
    }

    /**
     * Targets: 0 QQ, 1 Qzone, 2 WeChat moments, 3 WeChat, 4 Sina Weibo
     */
    public void click(int index) {
        // Dismissing first means the sheet closes even when the share is then dropped for a
        // missing entity or app.
        dismissDialog();

        if (mShareEntity == null) return;

        // Index 4 has no install check and goes straight to the share.
        if (3 == index || 2 == index) {
            if (!CommonUtils.isAppInstalled("com.tencent.mm")) {
                Notification.showToastMsg(R.string.wechat_uninstalled);
                return;
            }
        } else if (0 == index || 1 == index) {
            if (!CommonUtils.isAppInstalled("com.tencent.mobileqq")) {
                Notification.showToastMsg(R.string.qq_uninstalled);
                return;
            }
        }

        // The loading callback fires only once every check has passed, just before the share is
        // built.
        if (listener_loading != null) {
            listener_loading.onLoading();
        }

        // mContext must be an Activity, otherwise this cast throws ClassCastException.
        ShareAction share = new ShareAction((Activity) mContext);

        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
        // With type 1, every target but Weibo gets the full image with the small image as its
        // thumbnail. Weibo with no URL gets a fixed text plus the full image. Every other case
        // shares a web link with a title and a thumbnail.
        if (mShareEntity.type == 1 && index != 4) {
            UMImage image = new UMImage(mContext, mShareEntity.img_original);
            UMImage thumb = new UMImage(mContext, mShareEntity.img);
            image.setThumb(thumb);
            share.withMedia(image);
        } else if (index == 4 && TextUtils.isEmpty(mShareEntity.url)) {
            share.withText("分享图片").withMedia(new UMImage(mContext, mShareEntity.img_original));
        } else {
            UMWeb web = new UMWeb(mShareEntity.url);
            web.setTitle(mShareEntity.title);
            web.setThumb(new UMImage(mContext, mShareEntity.img));
            if (index != 4) {
                web.setDescription(mShareEntity.content);
            } else {
                // On Weibo the link description repeats the title instead of the content.
                web.setDescription(mShareEntity.title);
            }
            share.withMedia(web);
        }
        // An index outside 0 to 4 keeps the WEIXIN default set above.
        switch (index) {
            case 3:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case 2:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case 0:
                platform = SHARE_MEDIA.QQ;
                break;
            case 1:
                platform = SHARE_MEDIA.QZONE;
                break;
            case 4:
                platform = SHARE_MEDIA.SINA;
                break;
        }

        share.setPlatform(platform)
                .setCallback(listener_UMShare)
                .share();
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        listener_loading = listener;
    }

    public void setUMShareListener(UMShareListener listener) {
        listener_UMShare = listener;
    }
}
