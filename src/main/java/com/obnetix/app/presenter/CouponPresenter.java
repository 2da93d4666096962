/*
 * Presents a coupon list and a per-item rebate lookup for an activity. start() builds a
 * CouponModel from the type and category id set earlier, and refresh and load results come back
 * through mDataListener to the view. onSearch sends an item id through HomeModel, and
 * mSearchTaoListener then records history and opens the rebate dialog, opens the goods screen or
 * sends the user to login. The dialogs, the clipboard copy and the login bundle share mContext,
 * mTaokey and mItemId, so setContext, setType and setCid must run before start() and before any
 * search.
 */
package com.obnetix.app.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.obnetix.app.R;
import com.obnetix.app.contract.CouponContract;
import com.obnetix.app.contract.CouponListContract;
import com.obnetix.app.contract.HomeContract;
import com.obnetix.app.entity.CouponEntity;
import com.obnetix.app.entity.TaoKeyEntity;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.interf.BaseListChangeListener;
import com.obnetix.app.interf.OnLoadingListener;
import com.obnetix.app.model.CouponModel;
import com.obnetix.app.model.HomeModel;
import com.obnetix.app.model.RebateModel;
import com.obnetix.app.ui.CouponSearchAct;
import com.obnetix.app.ui.LoginOverAct;
import com.obnetix.app.ui.dialog.RebateDialog;
import com.obnetix.app.ui.dialog.RebateHintDialog;
import com.obnetix.common.base.BaseActivity;
import com.obnetix.common.dialog.BaseDialog;
import com.obnetix.common.https.entity.HttpResponse;
import com.obnetix.common.notification.Notification;
import com.obnetix.common.utils.CommonUtils;

import java.util.ArrayList;

public class CouponPresenter implements CouponContract.Presenter {

    private final CouponContract.View<CouponEntity> mView;
    private BaseActivity mContext;
    /**
     * Records searched items in history and is kept separate from mModel, which is the list model.
     */
    private RebateModel mModel_r;
    private HomeContract.Model mModel_h;
    private int mType = 0;
    /**
     * Stays null until start(), so onStop, onRefresh, onLoad and onCancel must not be called
     * before it.
     */
    private CouponListContract.Model<CouponEntity> mModel;
    /**
     * Starts at "0" and takes the id of the first item of each non-empty refresh, so a later
     * start() hands the newest first id to the new model.
     */
    private String mFirstId = "0";
    private RebateHintDialog mDialog_h;
    private RebateDialog mDialog_r;
    /**
     * Tao key of the item now shown in the rebate dialog, which the copy button puts on the
     * clipboard.
     */
    private String mTaokey;
    private String mCid;
    /**
     * Item id from the last onSearch, passed to the login screen so the lookup can resume after
     * sign-in.
     */
    private String mItemId;

    public CouponPresenter(CouponContract.View<CouponEntity> view) {
        mView = view;
        mModel_h = new HomeModel();
        mModel_r = new RebateModel();
    }

    @Override
    public void setContext(Activity activity) {
        // The activity must be a BaseActivity, or this cast throws ClassCastException; the dialogs
        // and the tips listener need its type.
        this.mContext = (BaseActivity) activity;
    }

    @Override
    public void onClick(int id) {
        // Only id 0 is handled, and it opens the coupon search screen; any other id does nothing.
        switch (id) {

            case 0:
                mView.startActivity(CouponSearchAct.class);
                break;
        }
    }

    @Override
    public void setType(final int type) {
        mType = type;
    }

    @Override
    public void start() {
        // The model is rebuilt on each start() from the current mType and mCid, so type and
        // category changes take effect only here.
        mModel = new CouponModel(mType, mCid);
        mView.onStartAnim();
        mModel.setFirstId(mFirstId);
        mModel.onRefresh(mDataListener);
    }

    @Override
    public void onStop() {
        mModel.cancelRequest();
        mView.onStopAnim();
    }

    @Override
    public void onRefresh() {
        mModel.onRefresh(mDataListener);
    }

    @Override
    public void onLoad() {
        mModel.onLoad(mDataListener);
    }

    @Override
    public void onCancel() {
        // Cancelling stops the request and also shows the failure state, so the view leaves its
        // loading look.
        mModel.cancelRequest();
        mView.onStopAnim();
        mView.onFailure();
    }

    @Override
    public void setCid(final String cid) {
        mCid = cid;
    }

    @Override
    public void onSearch(String itemId) {
        // An empty item id is ignored; with no network only a toast is shown and mItemId keeps its
        // old value.
        if (TextUtils.isEmpty(itemId)) return;
        if (CommonUtils.isNetworkAvailable()) {
            mView.onLoading();
            mItemId = itemId;
            // Searches by item id with type 2 and an empty first argument; the result arrives in
            // mSearchTaoListener.
            mModel_h.onSearchTaoKey("", 2, itemId, mSearchTaoListener);
        } else
            Notification.showToastMsg(R.string.no_network);

    }

    private BaseListChangeListener<CouponEntity> mDataListener = new
            BaseListChangeListener<CouponEntity>() {

                @Override
                public void onRefresh(final ArrayList<CouponEntity> list,
                                      final int maxLoad) {
                    mView.onStopAnim();
                    // An empty page shows the no-data state and returns early, so mFirstId and the
                    // no-more-load flag stay as they were.
                    if (list.size() == 0) {
                        mView.onNoData();
                        return;
                    }
                    mView.onRefreshList(list);
                    // A maxLoad of zero or less means no further page, so loading more is turned
                    // off in the view.
                    if (maxLoad <= 0) mView.onNoLoad();
                    if (list.size() > 0 && list.get(0) != null)
                        mFirstId = list.get(0).id;
                }

                @Override
                public void onLoad(final ArrayList<CouponEntity> list) {

                    mView.onLoadList(list);
                }

                @Override
                public void onFailure() {
                    mView.onStopAnim();
                    mView.onFailure();
                }

                @Override
                public void onNoMoreData() {
                    mView.onNoMoreData();
                }

                @Override
                public void onError(final HttpResponse response) {
                    mView.onError(response);
                    mView.onStopAnim();
                }
            };

    private HomeContract.onSearchTaoKeyListener mSearchTaoListener = new
            HomeContract
                    .onSearchTaoKeyListener() {

                @Override
                public void onTaoKeySuccess(final TaoKeyEntity entity) {
                    mView.onStopAnim();
                    mView.onComplete();
                    mModel_r.onSetHistory(entity, 2);
                    if (UserEntity.isLogin()) {
                        // When is_open_in_app is 0 the rebate dialog is shown; any other value
                        // opens the goods screen directly with the entity's share fields.
                        if (entity.is_open_in_app == 0) {
                            showRebateDlg(entity);
                        } else {
                            CommonUtils.openConGoodsAct(mContext, entity.item_title, entity.url,
                                    "type_tao", entity.commission_rate, null,
                                    entity.item_id, entity.share_show_title, entity
                                            .share_show_text, entity.share_show_text_info, entity
                                            .share_show_info, entity.is_open_native);
                        }
                    } else {
                        // When the user is logged out, the tao key goes into the login bundle
                        // along with mItemId.
                        checkLogin(entity.tao_key);
                    }
                }

                @Override
                public void onTaoKeyFailure(final HttpResponse response) {
                    mView.onComplete();
                    // A null response only ends the loading view; otherwise an open rebate dialog
                    // is closed before the error is handled.
                    if (response == null) return;
                    if (mDialog_r != null && mDialog_r.isShowing()) mDialog_r.dismissDialog();
                    // Code 400 shows the hint dialog with the server's description, and the dialog
                    // is created once and then reused; code 500 sends a logged-out user to login;
                    // other codes do nothing more.
                    if (response.status.errorCode == 400) {
                        if (mDialog_h == null) mDialog_h = new RebateHintDialog(mContext);
                        mDialog_h.showDialog();
                        mDialog_h.setView(response.status.errorDesc);
                    } else if (response.status.errorCode == 500) {
                        checkLogin("");
                    }
                }
            };

    /**
     * Does nothing when the user is logged in; otherwise it opens the login screen with the last
     * searched item id and the given tao key.
     */
    private void checkLogin(final String taokey) {
        if (!UserEntity.isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putString("itemId", mItemId);
            bundle.putString("taokey", taokey);
            mView.startActivity(LoginOverAct.class, bundle);
        }
    }

    private void showRebateDlg(TaoKeyEntity entity) {
        // Records the item in HomeModel's search history, then keeps its tao key for the copy
        // button.
        mModel_h.onSearchHistory(entity.item_id);
        mTaokey = entity.tao_key;
        // The button listener and the activity's tips listener are set only when the dialog is
        // first built, so later calls reuse that dialog.
        if (mDialog_r == null) {
            mDialog_r = new RebateDialog(mContext);
            mDialog_r.setOnButtonClickChangeListenr(onButtonListener);
            mContext.setTipsListener(mOnLoadingListener);
        }
        mDialog_r.showDialog();
        // The entity is bound after showDialog, so each search refreshes the content of the reused
        // dialog.
        mDialog_r.setView(entity);
    }

    private BaseDialog.OnButtonClickChangeListener onButtonListener = new BaseDialog
            .OnButtonClickChangeListener() {
        @Override
        public void onClickSure() {

        }

        @Override
        public void onClickCopy() {
            // The tao key is copied before the login check, so it is on the clipboard even when
            // the login screen opens instead.
            CommonUtils.setClipboardText(mTaokey);
            if (UserEntity.isLogin()) {
                if (CommonUtils.launchApp("com.taobao.taobao")
                        && CommonUtils.launchApp("com.tmall.wireless"))
                    Notification.showToastMsg(R.string.taobao_and_tmall_uninstalled);
            } else {
                // A logged-out tap opens login with an empty tao key and the last searched item
                // id.
                checkLogin("");
            }
        }

        @Override
        public void onClickCancel() {

        }
    };

    private OnLoadingListener mOnLoadingListener = new OnLoadingListener() {

        @Override
        public void onLoading() {
            // When the activity reports loading, the rebate dialog is closed so it does not cover
            // the tips.
            if (mDialog_r != null) mDialog_r.dismissDialog();
        }

        @Override
        public void onComplete() {

        }
    };
}
