/*
 * Presenter for the order list that drives paging, deletion, sharing and a product rebate search.
 * List requests go to OrderModel with the current sort and come back to mListener, which maps
 * empty, first-page and failure results to view states. Two share paths meet in onShare:
 * onGetShareInfo re-enters with id "-1" and opens ShareDialog, while onGetOrderShareInfo stores
 * the order id, shares straight to one platform and then reports success to the server. onSearch
 * looks up a key through HomeModel and shows a RebateDialog, or a hint dialog or login screen on
 * failure. setContext must run first, since dialogs and shares all use mContext.
 */
package com.obnetix.app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obnetix.app.R;
import com.obnetix.app.contract.HomeContract;
import com.obnetix.app.contract.OrderContract;
import com.obnetix.app.contract.ShareContract;
import com.obnetix.app.entity.OrderEntity;
import com.obnetix.app.entity.ShareEntity;
import com.obnetix.app.entity.TaoKeyEntity;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.interf.OnLoadingListener;
import com.obnetix.app.interf.OnRequestChangeListener;
import com.obnetix.app.model.HomeModel;
import com.obnetix.app.model.OrderModel;
import com.obnetix.app.model.RebateModel;
import com.obnetix.app.model.ShareModel;
import com.obnetix.app.ui.LoginOverAct;
import com.obnetix.app.ui.WebAct;
import com.obnetix.app.ui.dialog.RebateDialog;
import com.obnetix.app.ui.dialog.RebateHintDialog;
import com.obnetix.app.ui.dialog.ShareDialog;
import com.obnetix.common.base.BaseActivity;
import com.obnetix.common.dialog.BaseDialog;
import com.obnetix.common.https.entity.Header;
import com.obnetix.common.https.entity.HttpResponse;
import com.obnetix.common.notification.Notification;
import com.obnetix.common.utils.CommonUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;

public class OrderPresenter implements OrderContract.Presenter {

    private final OrderContract.View mView;
    private final OrderModel mModel;
    private HomeContract.Model mModel_h;
    private RebateModel mModel_r;
    private ShareDialog mDialog_share;
    private RebateDialog mDialog_r;
    private RebateHintDialog mDialog_h;
    /**
     * mSort goes with every refresh and load; mId is the order being shared and is read later by
     * mUMShareListener; mItemId is kept for the login screen after a failed search; mTaoKey is
     * what the copy button puts on the clipboard.
     */
    private String mSort, mId, mItemId, mTaoKey;
    /**
     * Handed to ShareDialog so its loading events drive the view's loading indicator.
     */
    private OnLoadingListener mShareLoadingListener = new OnLoadingListener() {
        @Override
        public void onLoading() {
            mView.onLoading();
        }

        @Override
        public void onComplete() {
            mView.onComplete();
        }
    };

    /**
     * Cast from the Activity given to setContext, so passing anything that is not a BaseActivity
     * throws ClassCastException there.
     */
    private BaseActivity mContext;
    private ShareContract.Model mModel_share;
    /**
     * Stored before the delete request because mListener_delete receives no position; it reports
     * whichever value was set most recently, -1 before any delete.
     */
    private int mDeletePosition = -1;

    public OrderPresenter(OrderContract.View view) {
        this.mView = view;
        mModel = new OrderModel();
        mModel_h = new HomeModel();
        mModel_r = new RebateModel();
        mModel_share = new ShareModel();
    }

    @Override
    public void setContext(Activity context) {
        mContext = (BaseActivity) context;
    }

    @Override
    public void setSort(String sort) {
        mSort = sort;
    }

    @Override
    public void onDeleteItem(String orderId, int position) {
        mView.onLoading();
        mDeletePosition = position;
        mModel.onDelete(orderId, mListener_delete);
    }

    @Override
    public void start() {
        // A logged-out user gets the no-data state and no request is sent.
        if (UserEntity.isLogin()) {
            mView.onStartAnim();
            mModel.onRefresh(mSort, mListener);
        } else {
            mView.onNoDataNoLogin();
        }
    }

    @Override
    public void onStop() {
        mModel.cancelRequest();
        mView.onStopAnim();
    }

    @Override
    public void onRefresh() {
        // Unlike start, a logged-out refresh does nothing at all and leaves the current view
        // state.
        if (UserEntity.isLogin()) {
            mView.onStartAnim();
            mModel.onRefresh(mSort, mListener);
        }
    }

    @Override
    public void onLoad() {
        // Next-page loading has no login check and no start animation; results arrive in
        // mListener.onLoad.
        mModel.onLoad(mSort, mListener);
    }

    @Override
    public void onGetShareInfo(String itemId) {
        mView.onLoading();
        // On success mShareInfoListener calls onShare with id "-1", which selects the ShareDialog
        // path.
        mModel_share.onShareInfo(itemId, mShareInfoListener);
    }

    @Override
    public void onGetOrderShareInfo(String orderId, String itemId) {
        // Saved before the request so mOrderShareInfoListener can pass it on to onShare.
        this.mId = orderId;
        mView.onLoading();
        mModel_share.onOrderShareInfo(orderId, itemId, mOrderShareInfoListener);
    }

    @Override
    public void onShare(String orderId, ShareEntity info) {
        this.mId = orderId;
        // Type 2 opens the jump URL in WebAct with the order id instead of sharing; an empty jump
        // URL makes the call do nothing.
        if (info.type == 2) {
            if (!TextUtils.isEmpty(info.jump_url)) {
                Bundle bundle = new Bundle();
                bundle.putString("url", info.jump_url);
                bundle.putString("id", orderId);
                mView.startActivity(WebAct.class, bundle);
            }
        } else {
            // Id "-1" marks the generic path: it needs read permission, then reuses one
            // ShareDialog, created on first use with this presenter's share and loading listeners.
            if(orderId.equalsIgnoreCase("-1")) {
                // If the view cannot confirm read permission right now, return without showing
                // anything.
                if (!mView.requestReadPermission()) {
                    return;
                }
                if (mDialog_share == null) {
                    mDialog_share = new ShareDialog(mContext, R.style.Dialog_Background_Transparency);
                    mDialog_share.setUMShareListener(mUMShareListener);
                    mDialog_share.setOnLoadingListener(mShareLoadingListener);
                }
                mDialog_share.setShareEntity(info);
                mDialog_share.showDialog();
            } else if (CommonUtils.isAppInstalled("com.tencent.mm")) {
                // This loading state is closed by mUMShareListener on error or cancel, and on
                // success after the server report.
                mView.onLoading();
                ShareAction action = new ShareAction(mContext);
                // Type 0 shares a web link with title, thumbnail and description; any other type
                // shares img_original as the image with img as its thumbnail.
                if (info.type == 0) {
                    UMWeb umWeb = new UMWeb(info.url);
                    umWeb.setTitle(info.title);
                    umWeb.setThumb(new UMImage(mContext, info.img));
                    umWeb.setDescription(info.content);
                    action.withMedia(umWeb).setCallback(mUMShareListener);
                } else {
                    UMImage bitmap = new UMImage(mContext, info.img_original);
                    bitmap.setThumb(new UMImage(mContext, info.img));
                    action.withMedia(bitmap).setCallback(mUMShareListener);
                }
                action.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
            } else {
                Notification.showToastMsg(R.string.wechat_uninstalled);
            }
        }
    }

    @Override
    public void onSearch(String itemId) {
        // Empty ids are ignored silently; without a network a toast is shown and no request
        // starts.
        if (TextUtils.isEmpty(itemId)) return;
        if (CommonUtils.isNetworkAvailable()) {
            mView.onLoading();
            // Kept so a 500 failure for a logged-out user can pass this id to the login screen.
            mItemId = itemId;
            mModel_h.onSearchTaoKey("", 2, itemId, mSearchTaoListener);
        } else {
            Notification.showToastMsg(R.string.no_network);
        }
    }

    private void showRebateDlg(TaoKeyEntity info) {
        mModel_h.onSearchHistory(info.item_id);
        mTaoKey = info.tao_key;
        // Built once; on creation the activity's tips listener is set to mOnLoadingListener, whose
        // onLoading closes this dialog.
        if (mDialog_r == null) {
            mDialog_r = new RebateDialog(mContext);
            mDialog_r.setOnButtonClickChangeListenr(mButtonListener);
            mContext.setTipsListener(mOnLoadingListener);
        }
        mDialog_r.showDialog();
        mDialog_r.setView(info);
    }

    /**
     * Receives results for start, onRefresh and onLoad alike, so both refresh and paging share one
     * view mapping.
     */
    private final OrderContract.onDataChangeListener<OrderEntity> mListener = new OrderContract.onDataChangeListener<OrderEntity>() {

        @Override
        public void onRefresh(ArrayList<OrderEntity> data, int page, Header header) {
            mView.onStopAnim();
            // An empty result shows the logged-in no-data state with the header and returns before
            // onRefreshData.
            if (data.size() == 0) {
                mView.onNoDataLogin(header);
                return;
            }
            mView.onRefreshData(data, header);
            // Page 0 means no further pages: a refresh returning 5 orders with page 0 shows them
            // and then marks the list as ended.
            if (page == 0) mView.onNoMoreData();
        }

        @Override
        public void onLoad(ArrayList<OrderEntity> data) {
            mView.onLoadData(data);
        }

        @Override
        public void onFailure() {
            mView.onStopAnim();
            mView.onLoadFailure();
        }

        @Override
        public void onNoData() {
            mView.onNoMoreData();
        }
    };

    private UMShareListener mUMShareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Notification.showToastMsg("分享成功!");
            // Generic shares (id "-1") only close loading; order shares reopen it and report the
            // share through onShareSuccess.
            if (mId.equalsIgnoreCase("-1")) {
                mView.onComplete();
            } else {
                mView.onLoading();
                mModel_share.onShareSuccess(mId, mShareSuccessListener);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Notification.showToastMsg("分享失败啦");
            mView.onComplete();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            mView.onComplete();
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
    };

    private OnRequestChangeListener<String[]> mShareSuccessListener = new OnRequestChangeListener<String[]>() {
        @Override
        public void onSuccess(String[] data) {
            Intent intent = new Intent();
            // After the server accepts a share, this action is broadcast so any receiver
            // registered for it can reload orders, then loading closes.
            intent.setAction("com.obnetix.app.intent.action.REFRESH.ORDER");
            mContext.sendBroadcast(intent);
            mView.onComplete();
        }

        @Override
        public void onFailure() {
            mView.onComplete();
        }

        @Override
        public void onError() {
            mView.onComplete();
        }
    };

    /**
     * Raw listener type; the data argument is ignored and only mDeletePosition reaches the view on
     * success.
     */
    private OnRequestChangeListener mListener_delete = new OnRequestChangeListener() {
        @Override
        public void onSuccess(Object data) {
            mView.onComplete();
            mView.onDeleteOrderSuccess(mDeletePosition);
        }

        @Override
        public void onFailure() {
            mView.onComplete();
        }

        @Override
        public void onError() {
            mView.onComplete();
        }
    };

    private HomeContract.onSearchTaoKeyListener mSearchTaoListener = new HomeContract.onSearchTaoKeyListener() {
        @Override
        public void onTaoKeySuccess(TaoKeyEntity info) {
            mView.onComplete();
            // The key is saved with onSetHistory even for a logged-out user, but the rebate dialog
            // opens only when logged in.
            mModel_r.onSetHistory(info, 2);
            if (UserEntity.isLogin()) {
                mView.onStopAnim();
                showRebateDlg(info);
            }
        }

        @Override
        public void onTaoKeyFailure(HttpResponse response) {
            mView.onComplete();
            // A null response stops after closing loading and leaves any open rebate dialog as it
            // is.
            if (response == null) return;
            if (mDialog_r != null && mDialog_r.isShowing()) {
                mDialog_r.dismissDialog();
            }
            // Code 400 shows the server's errorDesc in a reused hint dialog; code 500 opens the
            // login screen with the item id, only when logged out; other codes just close the
            // rebate dialog.
            if (response.status.errorCode == 400) {
                if (mDialog_h == null) mDialog_h = new RebateHintDialog(mContext);
                mDialog_h.showDialog();
                mDialog_h.setView(response.status.errorDesc);
            } else if (response.status.errorCode == 500) {
                if (!UserEntity.isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("itemId", mItemId);
                    mView.startActivity(LoginOverAct.class, bundle);
                }
            }
        }
    };

    /**
     * Installed as the activity's tips listener in showRebateDlg; only onLoading acts, closing the
     * rebate dialog.
     */
    private OnLoadingListener mOnLoadingListener = new OnLoadingListener() {
        @Override
        public void onLoading() {
            if (mDialog_r != null) mDialog_r.dismissDialog();
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Cancel and sure do nothing; only copy acts, putting mTaoKey on the clipboard before the app
     * launch attempts.
     */
    private BaseDialog.OnButtonClickChangeListener mButtonListener = new BaseDialog.OnButtonClickChangeListener() {
        @Override
        public void onClickCancel() {

        }

        @Override
        public void onClickSure() {

        }

        @Override
        public void onClickCopy() {
            CommonUtils.setClipboardText(mTaoKey);
            if (CommonUtils.launchApp("com.taobao.taobao") && CommonUtils.launchApp("com.tmall.wireless")) {
                Notification.showToastMsg(R.string.taobao_and_tmall_uninstalled);
            }
        }
    };

    private ShareContract.onGetShareInfoListener mShareInfoListener = new ShareContract.onGetShareInfoListener() {
        @Override
        public void onGetSuccess(ShareEntity entity) {
            mView.onComplete();
            // Re-enters onShare with id "-1", so the result opens ShareDialog rather than a direct
            // share.
            onShare("-1", entity);
        }

        @Override
        public void onGetFailure() {
            mView.onComplete();
        }
    };

    private ShareContract.onGetOrderShareInfoListener mOrderShareInfoListener = new ShareContract.onGetOrderShareInfoListener() {
        @Override
        public void onInfoSuccess(ShareEntity info) {
            mView.onComplete();
            // Uses the mId saved by onGetOrderShareInfo, so the order id reaches onShare and later
            // mUMShareListener.
            onShare(mId, info);
        }

        @Override
        public void onInfoFailure() {
            mView.onComplete();
        }
    };

}
