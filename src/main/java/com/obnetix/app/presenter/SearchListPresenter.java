/*
 * Drives a search results screen. start and onSearch send a keyword and filter to the search
 * model, and mSearchListener turns the outcome into list, empty-state or error calls on the view.
 * onSearchTao asks the home model for a key for one item. mSearchTaoKeyListener records that key
 * in history, then routes to login, an external open, an in-app web page, a goods screen or the
 * rebate dialog. The three dialogs are built on first need and reused, and onPause and each new
 * search dismiss them. setContext must run before the rebate dialogs or the goods screen are
 * reached, because those use mContext without a null check.
 */
package com.obnetix.app.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.HomeContract;
import com.obnetix.app.contract.SearchListContract;
import com.obnetix.app.entity.GoodsEntity;
import com.obnetix.app.entity.TaoKeyEntity;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.interf.OnLoadingListener;
import com.obnetix.app.model.HomeModel;
import com.obnetix.app.model.RebateModel;
import com.obnetix.app.model.SearchModel;
import com.obnetix.app.ui.LoginOverAct;
import com.obnetix.app.ui.WebAct;
import com.obnetix.app.ui.dialog.GuideDialog;
import com.obnetix.app.ui.dialog.RebateDialog;
import com.obnetix.app.ui.dialog.RebateHintDialog;
import com.obnetix.common.base.BaseActivity;
import com.obnetix.common.dialog.BaseDialog;
import com.obnetix.common.https.entity.HttpResponse;
import com.obnetix.common.notification.Notification;
import com.obnetix.common.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchListPresenter implements SearchListContract.Presenter {

    private SearchListContract.View mView;
    private SearchListContract.Model mModel;
    private RebateModel mModel_r;
    private HomeModel mModel_home;
    private BaseActivity mContext;

    private RebateDialog mDialog_r;
    private RebateHintDialog mDialog_h;
    private GuideDialog mDialog_guide;

    /**
     * The key copied to the clipboard by the rebate dialog's copy button; showRebateDlg sets it.
     */
    private String mTaoKey;
    /**
     * Set by onSearchTao and again by showRebateDlg, and read by checkLogin so the login screen
     * gets the last item looked up.
     */
    private String mItemId;

    public SearchListPresenter(SearchListContract.View view){
        mView = view;
        mModel = new SearchModel();
        mModel_home = new HomeModel();
        mModel_r = new RebateModel();
    }

    @Override
    public void setContext(Activity activity) {
        mContext = (BaseActivity) activity;
    }

    @Override
    public void start(String filter, String keyword) {
        // Only the guide dialog is closed here, while onSearch closes all three dialogs before
        // searching.
        if (mDialog_guide != null) {
            mDialog_guide.dismissDialog();
        }
        mView.onStartAnim();
        mModel.onSearchList(keyword, filter, null, mSearchListener);
    }

    @Override
    public void onPause() {
        if (mDialog_r != null){
            mDialog_r.dismissDialog();
        }
        if (mDialog_h != null){
            mDialog_h.dismissDialog();
        }
        if (mDialog_guide != null) {
            mDialog_guide.dismissDialog();
        }
    }

    @Override
    public void onSearch(String keyword, String filter, String text) {
        // A null or empty keyword starts no animation and no request; only the toast is shown.
        if (!TextUtils.isEmpty(keyword)){
            mView.onStartAnim();
            if (mDialog_r != null){
                mDialog_r.dismissDialog();
            }
            if (mDialog_h != null){
                mDialog_h.dismissDialog();
            }
            if (mDialog_guide != null) {
                mDialog_guide.dismissDialog();
            }
            mModel.onSearchList(keyword, filter, text, mSearchListener);
        } else {
            Notification.showToastMsg(R.string.please_paste_link);
        }
    }

    @Override
    public void onSearchTao(String itemId) {
        mView.onLoading();
        mItemId = itemId;
        // Only the item id is supplied; the result arrives in mSearchTaoKeyListener.
        mModel_home.onSearchTaoKey(null, 0, itemId, mSearchTaoKeyListener);
    }

    private SearchListContract.onSearchListener mSearchListener = new SearchListContract.onSearchListener() {
        @Override
        public void onSearchSuccess(ArrayList<GoodsEntity> goodsEntitys) {
            // Every outcome of the search stops the animation first, so the loading state ends
            // whichever callback fires.
            mView.onStopAnim();
            mView.onShowList(goodsEntitys);
            mView.onShowData();
        }

        @Override
        public void onSearchFailure(HttpResponse response) {
            mView.onStopAnim();
            mView.onNoData();
        }

        @Override
        public void onSearchError(final HttpResponse result) {
            mView.onStopAnim();
            // Only error code 400 looks at recommend_goods; every other code goes straight to
            // onError.
            if (result.status.errorCode == 400){
                try {
                    // The empty check short-circuits, so an empty string is never parsed, while
                    // "[]" is parsed and also counts as no recommendations. Malformed text throws
                    // JSONException and ends in onError.
                    if (TextUtils.isEmpty(result.status.recommend_goods) || new JSONArray(result.status.recommend_goods).length() == 0) {
                        // These values are copied into finals because the delayed runnable reads
                        // them after this callback has returned.
                        final String type = result.status.show_guide_img;
                        final String url = result.status.goJDjcUrl;
                        // No recommendations: show the empty state, then the guide dialog if one is configured
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // This runs on the main looper about 500 ms later, so the empty
                                // state is shown after the current callback returns. mContext may
                                // still be unset or closing, which only skips the guide.
                                mView.onNoRebate(result.status, new ArrayList<GoodsEntity>());
                                if (!TextUtils.isEmpty(type) && mContext != null && !mContext.isFinishing()) {
                                    // The guide dialog is created once and reused, so later errors
                                    // only update its type and url.
                                    if (mDialog_guide == null) {
                                        mDialog_guide = new GuideDialog(mContext);
                                    }
                                    mDialog_guide.showDialog();
                                    mDialog_guide.setType(type);
                                    mDialog_guide.setUrl(url);
                                }
                            }
                        }, 500);
                    } else {
                        // The text is parsed a second time here. Each element is read with
                        // optString and filled by fromJson, so an array of three objects yields
                        // three entities in the same order.
                        JSONArray jsonArray = new JSONArray(result.status.recommend_goods);
                        ArrayList<GoodsEntity> goodsEntitys = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            GoodsEntity goodsEntity = new GoodsEntity();
                            goodsEntity.fromJson(jsonArray.optString(i));
                            goodsEntitys.add(goodsEntity);
                        }
                        mView.onNoRebate(result.status, goodsEntitys);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.onError();
                }
            } else {
                mView.onError();
            }
        }
    };

    private HomeContract.onSearchTaoKeyListener mSearchTaoKeyListener = new HomeContract.onSearchTaoKeyListener() {
        @Override
        public void onTaoKeySuccess(TaoKeyEntity taoKeyEntity) {
            // Ends the loading state that onSearchTao started, before any branch is taken.
            mView.onComplete();

            // History is written before the login check, so it is recorded whether or not the user
            // is logged in.
            mModel_r.onSetHistory(taoKeyEntity, 2);
            mView.setLastTaokey(taoKeyEntity.tao_key);

            // A logged-out user is sent to login with this key, together with the mItemId saved by
            // onSearchTao.
            if (!UserEntity.isLogin()){
                checkLogin(taoKeyEntity.tao_key);
            } else {
                // With is_open_jd 1, the url opens outside the app or in WebAct, depending on
                // is_open_in_app. Otherwise is_open_in_app picks the flow: for example, is_open_jd
                // 0 with is_open_in_app 0 shows the rebate dialog, and any other value opens the
                // goods screen.
                if (taoKeyEntity.is_open_jd == 1){
                    if (taoKeyEntity.is_open_in_app == 0) {
                        CommonUtils.openJD(taoKeyEntity.url);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", taoKeyEntity.url);
                        bundle.putString("title", AppApplication.string(R.string.str_jd_rebate));
                        mView.startActivity(WebAct.class, bundle);
                    }
                } else {
                    if (taoKeyEntity.is_open_in_app == 0) {
                        showRebateDlg(taoKeyEntity);
                    } else {
                        CommonUtils.openConGoodsAct(mContext, taoKeyEntity.item_title, taoKeyEntity.url, "type_tao",
                                taoKeyEntity.commission_rate, null, taoKeyEntity.item_id, taoKeyEntity.share_show_title,
                                taoKeyEntity.share_show_text, taoKeyEntity.share_show_text_info, taoKeyEntity.share_show_info, taoKeyEntity.is_open_native);
                    }
                }
            }
        }

        @Override
        public void onTaoKeyFailure(HttpResponse response) {
            mView.onComplete();
            // A null response only clears the loading state.
            if (response == null) return;
            // A visible rebate dialog is closed so it does not sit under the hint dialog.
            if (mDialog_r != null && mDialog_r.isShowing()) {
                mDialog_r.dismissDialog();
            }
            // Code 400 shows errorDesc in the reused hint dialog. Code 500 goes to the login
            // screen only if the user is logged out. Other codes do nothing more.
            if (response.status.errorCode == 400){
                if (mDialog_h == null) {
                    mDialog_h = new RebateHintDialog(mContext);
                }
                mDialog_h.showDialog();
                mDialog_h.setView(response.status.errorDesc);
            } else if (response.status.errorCode == 500){
                checkLogin("");
            }
        }
    };

    private void checkLogin(String taoKey){
        // Callers such as the 500 branch and the copy button call this without checking, so the
        // login state is checked here.
        if (!UserEntity.isLogin()){
            Bundle bundle = new Bundle();
            bundle.putString("itemId", mItemId);
            bundle.putString("taokey", taoKey);
            mView.startActivity(LoginOverAct.class, bundle);
        }
    }

    /**
     * Registered with the activity in showRebateDlg; when the activity reports loading, the rebate
     * dialog is dismissed.
     */
    private OnLoadingListener mOnLoadingListener = new OnLoadingListener() {
        @Override
        public void onComplete() {

        }

        @Override
        public void onLoading() {
            if (mDialog_r != null){
                mDialog_r.dismissDialog();
            }
        }
    };

    private void showRebateDlg(TaoKeyEntity taoKeyEntity){
        // Records the item id in search history each time the dialog is shown.
        mModel_home.onSearchHistory(taoKeyEntity.item_id);

        mTaoKey = taoKeyEntity.tao_key;
        mItemId = taoKeyEntity.item_id;
        // The button listener and the activity's tips listener are attached only when the dialog
        // is first created, so each is registered once.
        if (mDialog_r == null){
            mDialog_r = new RebateDialog(mContext);
            mDialog_r.setOnButtonClickChangeListenr(mButtonListener);
            mContext.setTipsListener(mOnLoadingListener);
        }
        mDialog_r.showDialog();
        mDialog_r.setView(taoKeyEntity);
    }

    private BaseDialog.OnButtonClickChangeListener mButtonListener = new BaseDialog.OnButtonClickChangeListener() {
        @Override
        public void onClickSure() {

        }

        @Override
        public void onClickCancel() {

        }

        @Override
        public void onClickCopy() {
            // The key is copied before the login check, so it lands on the clipboard even for a
            // logged-out user.
            CommonUtils.setClipboardText(mTaoKey);
            if (UserEntity.isLogin()){
                if (CommonUtils.launchApp("com.taobao.taobao")
                        && CommonUtils.launchApp("com.tmall.wireless")) {
                    Notification.showToastMsg(R.string.taobao_and_tmall_uninstalled);
                }
            } else {
                checkLogin("");
            }
        }
    };
}
