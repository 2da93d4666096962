/*
 * Drives the home screen: the balance and rebate header built from the current user, tao-key
 * lookups that lead to the rebate dialog, the goods screen or login, the coupon list paged through
 * HomeDataModel, and search history. onStart registers a user observer whose changes run onResume
 * again, and onDestory removes it. Every path that opens another screen or dialog clears
 * isJumpSearchPage, and onSuccess asks the view to search only when the home request returns false
 * and the open-web-url flag is not set. setContext must come first, because the dialogs, the scan
 * intent and the goods screen use mContext.
 */
package com.obnetix.app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.HomeContract;
import com.obnetix.app.entity.CouponEntity;
import com.obnetix.app.entity.TaoKeyEntity;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.interf.BaseListChangeListener;
import com.obnetix.app.interf.OnHistoryListenter;
import com.obnetix.app.interf.OnLoadingListener;
import com.obnetix.app.interf.OnRequestChangeListener;
import com.obnetix.app.model.HomeDataModel;
import com.obnetix.app.model.HomeModel;
import com.obnetix.app.model.RebateModel;
import com.obnetix.app.observable.AppObservable;
import com.obnetix.app.ui.LoginOverAct;
import com.obnetix.app.ui.ScanAct;
import com.obnetix.app.ui.SearchHistoryAct;
import com.obnetix.app.ui.SortAct;
import com.obnetix.app.ui.WebAct;
import com.obnetix.app.ui.dialog.RebateDialog;
import com.obnetix.app.ui.dialog.RebateHintDialog;
import com.obnetix.app.ui.dialog.WebAlertDialog;
import com.obnetix.app.ui.view.NewHomeFragment;
import com.obnetix.common.base.BaseActivity;
import com.obnetix.common.dialog.BaseDialog;
import com.obnetix.common.https.entity.HttpResponse;
import com.obnetix.common.notification.Notification;
import com.obnetix.common.utils.CommonUtils;

import java.util.ArrayList;

/**
 * desc: 首页控制
 */
public class HomePresenter implements HomeContract.Presenter, HomeContract
        .onSearchTaoKeyListener, BaseDialog.OnButtonClickChangeListener,
        OnRequestChangeListener<Boolean>, OnHistoryListenter {
    /**
     * Template whose "0.00", which is ZERO_MONEY, is swapped for the user's balance in onResume.
     */
    private static final String AVA_BALANCE = "可用余额：0.00";
    private final HomeContract.View mView;
    /**
     * Handles the home request, tao-key searches and search history, while mModel_r holds the
     * local history list and mModel_data pages the coupon list.
     */
    private final HomeModel mModel;
    private BaseActivity mContext;
    private final RebateModel mModel_r;
    private HomeDataModel mModel_data;
    private RebateHintDialog mDialog_h;
    private RebateDialog mDialog_r;
    private String mTaokey;
    /**
     * Item id sent in the login bundle; it is null until a lookup succeeds.
     */
    private String itemId;
    /**
     * Starts true, and every path that navigates away, as well as onResume when the "update" key
     * is set, clears it; nothing here sets it back to true.
     */
    public boolean isJumpSearchPage = true;
    private boolean isQrCode = false;
    private static final String ZERO_MONEY = "0.00";

    /**
     * onResume swaps the UNIT character in this label for the configured unit.
     */
    private static final String REBATE = "累计返利（元）";
    private static final String UNIT = "元";
    private final String mUnit;

    public HomePresenter(final HomeContract.View view) {
        mView = view;
        mModel = new HomeModel();
        mModel_r = new RebateModel();
        mModel_data = new HomeDataModel();
        // The unit text comes from the app's "unit" setting and defaults to UNIT, in which case
        // the rebate label stays unchanged.
        mUnit = AppApplication.get("unit", UNIT);
    }

    @Override
    public boolean isQrCode() {
        return isQrCode;
    }

    @Override
    public void setQrCode(final boolean isQrCode) {
        this.isQrCode = isQrCode;
    }

    @Override
    public void setContext(final Activity activity) {
        mContext = (BaseActivity) activity;
    }

    @Override
    public void onStart() {
        try {
            // Registering and then notifying at once runs onResume with the current user, so the
            // header is filled before the home request returns; an exception is only printed and
            // the request below still goes out.
            UserEntity.registerObserver(mUserChange);
            UserEntity.notifyChanged(UserEntity.getCurUser());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The presenter is passed twice, once as the Boolean request listener that onSuccess
        // serves and once as the history listener that onSetHistory serves.
        mModel.onHome(this, this);
    }

    private AppObservable.onUserChangeListener mUserChange = new AppObservable
            .onUserChangeListener() {

        @Override
        public void onChanged(UserEntity user) {
            onResume();
        }
    };

    @Override
    public void onResume() {
        UserEntity user = UserEntity.getCurUser();
        // For example, with money "12.50" the template's "0.00" becomes "12.50" and the rest of
        // the text is unchanged.
        String avaContent = AVA_BALANCE.replace(ZERO_MONEY, user.money);
        mView.onShowRebate(avaContent);
        mView.onShowTotal(user.total_money);
        mView.onChangeSginTitle(user.is_show_sign_title);

        String rebateContent = REBATE.replace(UNIT, mUnit);
        mView.onShowHint(rebateContent);

        // A non-empty "update" setting blocks the automatic jump to search and asks the view to
        // show the rebate content.
        if (!TextUtils.isEmpty(AppApplication.get("update", null))) {
            isJumpSearchPage = false;
            mView.onSetRebateContent();
        }
    }

    @Override
    public void onPause() {

        if (mDialog_h != null && mDialog_h.isShowing()) mDialog_h.dismissDialog();
    }

    @Override
    public void onDestory() {
        try {
            // Unregistering comes before the field is nulled so the observer list drops this
            // listener; the web view is torn down even if unregistering throws.
            UserEntity.unregisterObserver(mUserChange);
            mUserChange = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        mView.onDestoryWebView();
    }

    @Override
    public void onClick(int id) {
        switch (id) {
            case 1:// 返利教程
                isJumpSearchPage = false;
                // A stored guide URL is used once and then removed, so the next tap falls back to
                // the course URL resource.
                String guideDetailUrl = AppApplication.get("guide_detail_url", "");
                if (TextUtils.isEmpty(guideDetailUrl)) {
                    startWebAct(AppApplication.string(R.string.url_course));
                } else {
                    AppApplication.remove("guide_detail_url");
                    startWebAct(guideDetailUrl);
                }
                break;
            case 4:// 扫一扫淘宝连接口令
                isJumpSearchPage = false;
                final Intent intent = new Intent();
                intent.setClass(mContext, ScanAct.class);
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing scan screen in the task rather than
                // stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Starting from the fragment sends the result of request code 1 back to the fragment.
                NewHomeFragment fragment = (NewHomeFragment) mView;
                fragment.startActivityForResult(intent, 1);
                break;
            case 5:// 每日签到
                if (!CommonUtils.isNetworkAvailable()) {
                    Notification.showToastMsg(R.string.no_network);
                    return;
                }
                // The sign-in dialog opens only when the server gave a sign-in URL; an empty one
                // leaves the click with no effect.
                String url = AppApplication.get("is_show_sign_url", "");
                if (!TextUtils.isEmpty(url)) {
                    isJumpSearchPage = false;
                    WebAlertDialog signDialog = new WebAlertDialog(mContext);
                    signDialog.loadUrl(url);
                    signDialog.show();
                }
                break;
            case 6:
                // Ids 6, 7 and 9 open web pages only for logged-in users; checkLogin sends others
                // to login.
                if (checkLogin()) {
                    final Bundle bundle = new Bundle();
                    bundle.putString("url", AppApplication.string(R.string
                            .url_one_pay));
                    mView.startActivity(WebAct.class, bundle);
                }
                break;
            case 7:// 京东购物车
                if (checkLogin()) {
                    final Bundle bundle = new Bundle();
                    bundle.putString("url", AppApplication.string(R.string
                            .url_jd_cart));
                    bundle.putString("title", AppApplication.string(R.string
                            .str_jd_cart));
                    mView.startActivity(WebAct.class, bundle);
                }
                break;
            case 8://历史记录
                // History opens without any login check.
                mView.startActivity(SearchHistoryAct.class);
                break;
            case 9://邀请好友
                if (checkLogin()) {
                    final Bundle bundle = new Bundle();
                    bundle.putString("url", AppApplication.string(R.string
                            .url_invite_friends));
                    mView.startActivity(WebAct.class, bundle);
                }
                break;
        }
    }

    @Override
    public void onSearch(final String keyword, final int position) {
        // The keyword only decides whether the sort screen opens; an empty one shows a toast
        // instead.
        if (!TextUtils.isEmpty(keyword)) {
            mView.startActivity(SortAct.class);
            isJumpSearchPage = false;
        } else {
            Notification.showToastMsg(R.string.tao_input_null_error);
        }
    }

    @Override
    public void onHistoryDelete(final String itemId) {
        // After the delete the shown list is reloaded from the model so it matches what is stored.
        mModel_r.onDeleteHistory(itemId);
        mView.onShowHistory(mModel_r.onGetHistory());
    }

    @Override
    public void onSearchForId(final String taoKey, final int type) {
        if (TextUtils.isEmpty(taoKey)) {
            Notification.showToastMsg(R.string.please_paste_link);
        } else {
            mView.onStartAnim();
            // A non-empty key starts the animation and searches with a null first argument and the
            // caller's type; the result comes back in onTaoKeySuccess or onTaoKeyFailure.
            mModel.onSearchTaoKey(null, type, taoKey, this);
        }
    }

    @Override
    public void onTaoKeySuccess(TaoKeyEntity entity) {
        mView.onStopAnim();
        // The key is stored before branching so the dialog buttons copy this lookup's key, and the
        // entity is saved to history as type 1.
        mTaokey = entity.tao_key;
        mModel_r.onSetHistory(entity, 1);
        if (UserEntity.isLogin()) {
            // When is_open_in_app is 0 the rebate dialog is shown; any other value opens the goods
            // screen and clears the search jump.
            if (entity.is_open_in_app == 0) {
                showRebateDlg(entity);
            } else {
                isJumpSearchPage = false;
                CommonUtils.openConGoodsAct(mContext, entity.item_title, entity.url,
                        "type_tao", entity.commission_rate, null, entity.item_id, entity
                        .share_show_title, entity.share_show_text, entity.share_show_text_info,
                        entity.share_show_info, entity.is_open_native);
            }
        } else {
            // The login bundle carries this entity's item id.
            itemId = entity.item_id;
            checkLogin();
        }
    }

    @Override
    public void onTaoKeyFailure(final HttpResponse response) {
        mView.onStopAnim();
        // A null response only stops the animation; otherwise an open rebate dialog is closed
        // first, code 400 shows the hint dialog with the server text, code 500 routes a logged-out
        // user to login, and other codes do nothing more.
        if (response == null) return;
        if (mDialog_r != null && mDialog_r.isShowing()) mDialog_r.dismissDialog();
        if (response.status.errorCode == 400) {
            if (mDialog_h == null) mDialog_h = new RebateHintDialog(mContext);
            mDialog_h.showDialog();
            mDialog_h.setView(response.status.errorDesc);
        } else if (response.status.errorCode == 500) {
            checkLogin();
        }
    }

    private void startWebAct(final String url) {
        // An empty URL is dropped, so no web screen opens without an address.
        if (TextUtils.isEmpty(url)) return;
        final Bundle bundle = new Bundle();
        bundle.putString("url", url);
        mView.startActivity(WebAct.class, bundle);
    }

    @Override
    public void onClickCancel() {
    }

    @Override
    public void onClickSure() {
        // Sure and copy behave the same: the key is copied first, and the apps are launched only
        // for a logged-in user.
        CommonUtils.setClipboardText(mTaokey);
        if (checkLogin())
            if (CommonUtils.launchApp("com.taobao.taobao")
                    && CommonUtils.launchApp("com.tmall.wireless"))
                Notification.showToastMsg(R.string
                        .taobao_and_tmall_uninstalled);

    }

    @Override
    public void onClickCopy() {
        CommonUtils.setClipboardText(mTaokey);
        if (checkLogin())
            if (CommonUtils.launchApp("com.taobao.taobao")
                    && CommonUtils.launchApp("com.tmall.wireless"))
                Notification.showToastMsg(R.string
                        .taobao_and_tmall_uninstalled);
    }

    private void showRebateDlg(TaoKeyEntity entity) {
        // Records the lookup in history, keeps its item id for a later login, and refreshes the
        // shown history before the dialog appears.
        mModel.onSearchHistory(entity.item_id);
        this.itemId = entity.item_id;
        mView.onShowHistory(mModel_r.onGetHistory());
        if (UserEntity.isLogin()) {
            // The button and tips listeners are set only when the dialog is first built, and
            // setView after showDialog fills the reused dialog with this entity.
            if (mDialog_r == null) {
                mDialog_r = new RebateDialog(mContext);
                mDialog_r.setOnButtonClickChangeListenr(this);
                mContext.setTipsListener(mOnLoadingListener);
            }
            mDialog_r.showDialog();
            mDialog_r.setView(entity);
        } else {
            // The logged-out branch starts login straight from the activity with only the item id,
            // and it does nothing if mContext is null.
            Intent intent = new Intent(mContext, LoginOverAct.class);
            Bundle bundle = new Bundle();
            bundle.putString("itemId", entity.item_id);
            intent.putExtras(bundle);
            if (mContext != null) {
                mContext.startActivity(intent);
                isJumpSearchPage = false;
            }
        }
    }

    private boolean checkLogin() {
        // Returns true for a logged-in user; otherwise it opens login carrying itemId, which may
        // still be null, and returns false.
        if (!UserEntity.isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putString("itemId", itemId);
            mView.startActivity(LoginOverAct.class, bundle);
            return false;
        }
        return true;
    }

    private OnLoadingListener mOnLoadingListener = new OnLoadingListener() {

        @Override
        public void onLoading() {
            // Closes the rebate dialog whenever the activity reports loading.
            if (mDialog_r != null) mDialog_r.dismissDialog();
        }

        @Override
        public void onComplete() {

        }
    };


    @Override
    public void onRefresh() {
        mModel_data.onRefresh(mDataListener);
    }

    @Override
    public void onLoad() {
        mModel_data.onLoad(mDataListener);
    }

    private BaseListChangeListener<CouponEntity> mDataListener = new
            BaseListChangeListener<CouponEntity>() {

                @Override
                public void onRefresh(final ArrayList<CouponEntity> list,
                                      final int maxLoad) {
                    mView.onStopAnim();
                    // An empty page shows the no-data state; unlike the coupon list, a refresh
                    // neither tracks a first id nor checks maxLoad.
                    if (list.size() == 0) {
                        mView.onNoData();
                        return;
                    }
                    mView.onRefreshList(list);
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
                    // An error shows the failure state rather than passing on the response.
                    mView.onFailure();
                    mView.onStopAnim();
                }
            };


    @Override
    public void onSuccess(final Boolean data) {
        // The open-web-url flag is read and then always reset to false, so it affects only the
        // next home response.
        boolean isOpenUrl = AppApplication.get("KEY_IS_OPEN_WEB_URL", false);
        // If either the request returned true or the flag was set, the jump to search is
        // cancelled; for example, false with no flag makes the view search.
        if (data || isOpenUrl) {
            isJumpSearchPage = false;
        } else {
            mView.onSearch();
        }
        AppApplication.set("KEY_IS_OPEN_WEB_URL", false);
    }

    @Override
    public void onError() {

    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onSetHistory(final ArrayList<TaoKeyEntity> list, String title) {
        // A null or empty list changes nothing and leaves the first-title flag unset.
        if (list != null && list.size() > 0) {
            for (TaoKeyEntity entity : list) {
                // Each entity is saved as type 1 before the list is shown, so later reads from
                // mModel_r include these items.
                mModel_r.onSetHistory(entity, 1);
            }
            mView.onShowHistory(list);
            // The title is shown only when non-empty, but the flag is set for any non-empty list.
            if (!TextUtils.isEmpty(title)) {
                mView.onShowHistoryTitle(title);
            }
            AppApplication.set("FIRST_SET_HISTORY_TITLE", true);
        }
    }
}
