/*
 * Offers sharing to QQ, QZone, WeChat Moments, WeChat and Weibo through the social share library,
 * from a full-width sheet at the bottom of the screen. initDialog binds the container, inflates
 * the share row into it, then wires all buttons; this order is required because setListener uses
 * views that createShare creates. A tap on a share item reports onLoading. click then maps the
 * item to a platform, builds image, text or web-link content from the ShareEntity set beforehand,
 * checks that the needed app is installed and starts the share with the UMShareListener. Every tap
 * closes the dialog.
 */
package com.obnetix.app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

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
 * 分享的对话框
 */
public class ShareDialog extends BaseDialog implements OnClickListener {
	private LinearLayout mll_share;
	private LinearLayout mll_wechat;
	private LinearLayout mll_qq;
	private LinearLayout mll_moments;
	private LinearLayout mll_weibo;
	private LinearLayout mll_qzone;
	private Button mbt_cancel;

	private UMShareListener listener_UMShare;
	private OnLoadingListener listener_loading;
	private ShareEntity mShareEntity;

	public ShareDialog(Context context, int defStyleRes) {
		super(context, defStyleRes);
	}

	@Override
	protected void initDialog() {
		setWidth(AppApplication.getDisplayWidth());
		setContentView(R.layout.view_dialog_share);
		setGravity(Gravity.BOTTOM);
		setAnimation(R.style.Dialog_Anim_Up);
		// Unlike the other dialogs, an outside touch closes this sheet.
		mDialog.setCanceledOnTouchOutside(true);

		initView();
		createShare();

		setListener();

	}

	@Override
	public void initView() {
		mbt_cancel = mDialog
				.findViewById(R.id.bt_dialog_more_cancel);
		mll_share = mDialog
				.findViewById(R.id.ll_share_content);
	}

	@Override
	public void setListener() {
		mbt_cancel.setOnClickListener(this);
		mll_wechat.setOnClickListener(this);
		mll_qq.setOnClickListener(this);
		mll_moments.setOnClickListener(this);
		mll_weibo.setOnClickListener(this);
		mll_qzone.setOnClickListener(this);
	}

	private void createShare() {
		// Inflated without attaching, then added below at index 0 so the share row sits before any
		// existing children of the container.
		View shareView = LayoutInflater.from(mContext).inflate(
				R.layout.view_content_share, mll_share, false);
		mll_wechat = shareView
				.findViewById(R.id.ll_share_wechat);
		mll_qq = shareView.findViewById(R.id.ll_share_qq);
		mll_moments = shareView
				.findViewById(R.id.ll_share_moments);
		mll_weibo = shareView
				.findViewById(R.id.ll_share_weibo);
		mll_qzone = shareView
				.findViewById(R.id.ll_share_qzone);

		mll_share.addView(shareView, 0);
		mll_share.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Cancel skips the loading callback but, like the share items, ends in the dismiss below.
		if (v.getId() != R.id.bt_dialog_more_cancel && listener_loading != null) {
			listener_loading.onLoading();
		}
		switch (v.getId()) {
		case R.id.ll_share_wechat:
			click(3);
			break;

		case R.id.ll_share_qq:
			click(0);
			break;

		case R.id.ll_share_moments:
			click(2);
			break;

		case R.id.ll_share_weibo:
			click(4);
			break;

		case R.id.ll_share_qzone:
			click(1);
			break;

		default:
			break;
		}
		dismissDialog();
	}

	public void setShareEntity(ShareEntity shareEntity) {
		mShareEntity = shareEntity;
	}

	public void setUMShareListener(UMShareListener listener) {
		listener_UMShare = listener;
	}

	public void setOnLoadingListener(OnLoadingListener listener) {
		listener_loading = listener;
	}

	/**
	 * Index mapping: 0 QQ, 1 QZone, 2 WeChat Moments, 3 WeChat, 4 Weibo; any other value keeps the
	 * WeChat default. setShareEntity must have been called first, and mContext must be an Activity
	 * for the cast.
	 */
	public void click(int position) {
		ShareAction shareAction = new ShareAction((Activity) mContext);

		SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
		// Type 1 shares the original image with a thumbnail on every platform except Weibo. Weibo
		// with no url shares a fixed text plus the original image. Everything else is a web card:
		// type 0 to QQ gives a link with the title and the content as description, while Weibo
		// with a url uses the title for both.
		if (mShareEntity.type == 1 && position != 4) {
			UMImage image = new UMImage(mContext, mShareEntity.img_original);
			image.setThumb(new UMImage(mContext, mShareEntity.img));
			shareAction.withMedia(image);
		} else if (position == 4 && TextUtils.isEmpty(mShareEntity.url)) {
			shareAction.withText( "分享图片").withMedia(
					new UMImage(mContext, mShareEntity.img_original));
		} else {
			UMWeb web = new UMWeb(mShareEntity.url);
			web.setTitle(mShareEntity.title);// 标题
			web.setThumb(new UMImage(mContext, mShareEntity.img));// 缩略图
			if (position != 4) {
				web.setDescription(mShareEntity.content);// 描述
			} else {
				web.setDescription(mShareEntity.title);// 描述
			}

			shareAction.withMedia(web);
		}

		switch (position) {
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

		// 判断用户是否装了应用
		if (position == 0 || position == 1) {
			if (CommonUtils.isAppInstalled("com.tencent.mobileqq")) {
				shareAction.setPlatform(platform)
						.setCallback(listener_UMShare).share();
			} else {
				Notification.showToastMsg(R.string.qq_uninstalled);
				if (listener_loading != null) {
					listener_loading.onComplete();
				}
			}

		} else if (position == 2 || position == 3) {
			if (CommonUtils.isAppInstalled("com.tencent.mm")) {
				shareAction.setPlatform(platform)
						.setCallback(listener_UMShare).share();
			} else {
				Notification.showToastMsg(R.string.wechat_uninstalled);
				if (listener_loading != null) {
					listener_loading.onComplete();
				}
			}
		} else {
			shareAction.setPlatform(platform).setCallback(listener_UMShare)
					.share();
		}

	}

}
