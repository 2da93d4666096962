/*
 * Resolves product links pasted by the user and keeps a search history. onSearchForId sends the
 * link to HomeModel, which calls back onTaoKeySuccess or onTaoKeyFailure on this presenter.
 * Success records history and then routes by login state and entity flags to an external app,
 * WebAct, the rebate dialog or the goods screen. Failure shows a hint dialog or a login screen.
 * The rebate dialog's copy button uses the key stored by showRebateDlg.
 */
package com.obnetix.app.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.HomeContract;
import com.obnetix.app.contract.SearchHistoryContract;
import com.obnetix.app.entity.TaoKeyEntity;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.interf.OnLoadingListener;
import com.obnetix.app.model.HomeModel;
import com.obnetix.app.model.RebateModel;
import com.obnetix.app.ui.LoginOverAct;
import com.obnetix.app.ui.WebAct;
import com.obnetix.app.ui.dialog.RebateDialog;
import com.obnetix.app.ui.dialog.RebateHintDialog;
import com.obnetix.common.base.BaseActivity;
import com.obnetix.common.dialog.BaseDialog;
import com.obnetix.common.https.entity.HttpResponse;
import com.obnetix.common.notification.Notification;
import com.obnetix.common.utils.CommonUtils;

public class SearchHistoryPresenter implements SearchHistoryContract.Presenter,
        HomeContract.onSearchTaoKeyListener, BaseDialog.OnButtonClickChangeListener{

	private SearchHistoryContract.View mView;
	private BaseActivity				 mContext;
	private RebateDialog				 mDialog_r;
	private RebateHintDialog             mDialog_h;
	private RebateModel                  mModel_r;
	private HomeModel                    mModel_h;
	/**
	 * Key of the entity last shown in the rebate dialog; null until showRebateDlg runs.
	 */
	private String                       mTaoKey;

    public SearchHistoryPresenter(SearchHistoryContract.View view) {
		mView     = view;
		mModel_r  = new RebateModel();
		mModel_h  = new HomeModel();
	}

    @Override
    public void setContext(BaseActivity context) {
        mContext  =  context;
    }

    @Override
    public void onHistoryDelete(String itemId) {
        mModel_r.onDeleteHistory(itemId);
        mView.onShowHistory(mModel_r.onGetHistory());
    }

    @Override
    public void onSearchForId(String link, int taoKeyOrItemId) {
        // A null or empty link only shows a toast and sends no request.
        if (TextUtils.isEmpty(link))
			Notification.showToastMsg(R.string.please_paste_link);
		else{
            mView.onLoading();
			mModel_h.onSearchTaoKey(null,taoKeyOrItemId,link,this);
		}
    }

    @Override
    public void onTaoKeySuccess(TaoKeyEntity entity) {
        mView.onComplete();
        // History is recorded before the login check, so searches are saved even when logged out.
        mModel_r.onSetHistory(entity,1);
        // Checked in order: logged out goes to login; is_open_jd 1 picks an external app or WebAct
        // by is_open_in_app; otherwise is_open_in_app 0 shows the rebate dialog. Example: logged
        // in, is_open_jd 0, is_open_in_app 0 leads to showRebateDlg.
        if(!UserEntity.isLogin()) {
            checkLogin();
        }else if (entity.is_open_jd==1){
            if (entity.is_open_in_app==0){
                CommonUtils.openJD(entity.url);
            }else{
                Bundle bundle=new Bundle();
                bundle.putString("url",entity.url);
                bundle.putString("title", AppApplication.string(R.string.str_jd_rebate));
                mView.startAct(WebAct.class,bundle);
            }
        } else if (entity.is_open_in_app==0) {
            showRebateDlg(entity);
        } else {
            CommonUtils.openConGoodsAct(mContext,
                    entity.item_title,
                    entity.url,
                    "type_tao",
                    entity.commission_rate,
                    null,
                    entity.item_id,
                    entity.share_show_title,
                    entity.share_show_text,
                    entity.share_show_text_info,
                    entity.share_show_info,
                    entity.is_open_native);
        }
    }

    @Override
    public void onTaoKeyFailure(HttpResponse response) {
        mView.onComplete();
        // A null response only ends loading.
        if (response == null) {
			return;
		}
        // An open rebate dialog is closed first, so the hint does not appear on top of it.
        if (mDialog_r!=null&&mDialog_r.isShowing()){
            mDialog_r.dismissDialog();
        }
        // Code 400 shows errorDesc in the hint dialog, 500 sends a logged-out user to login, and
        // other codes do nothing more.
        if (response.status.errorCode == 400) {
			if (mDialog_h == null) {
				mDialog_h = new RebateHintDialog(mContext);
			}
			mDialog_h.showDialog();
			mDialog_h.setView(response.status.errorDesc);
		}else if (response.status.errorCode==500) {
            checkLogin();
        }
    }

    private void checkLogin(){
        if (!UserEntity.isLogin()){
            Bundle bundle=new Bundle();
            mView.startAct(LoginOverAct.class,bundle);
        }
    }

	private void showRebateDlg(TaoKeyEntity entity) {
		// Records the item through HomeModel and then refreshes the view from RebateModel's
		// history.
		mModel_h.onSearchHistory(entity.item_id);
		mTaoKey = entity.tao_key;
        mView.onShowHistory(mModel_r.onGetHistory());
		if (UserEntity.isLogin()) {
			if (mDialog_r == null) {
				mDialog_r = new RebateDialog(mContext);
				mDialog_r.setOnButtonClickChangeListenr(this);
				// Registered once, together with the dialog's creation; the listener's onLoading
				// dismisses the rebate dialog.
				mContext.setTipsListener(mOnLoadingListener);
			}
			mDialog_r.showDialog();
			mDialog_r.setView(entity);
		} else {
			Intent intent  = new Intent(mContext, LoginOverAct.class);
			Bundle bundle  = new Bundle();
			bundle.putString("itemId", entity.item_id);
			intent.putExtras(bundle);
			if (mContext  != null) mContext.startActivity(intent);
		}

	}

    @Override
	public void onClickCancel() {

	}

	@Override
	public void onClickSure() {

	}

	@Override
	public void onClickCopy() {
		// The key is copied even when the user is logged out.
		CommonUtils.setClipboardText(mTaoKey);
		if (UserEntity.isLogin()) {
			// The toast appears only when both launchApp calls return true.
			if (CommonUtils.launchApp("com.taobao.taobao")
					&& CommonUtils.launchApp("com.tmall.wireless")) {
				Notification.showToastMsg(R.string.taobao_and_tmall_uninstalled);
			} 
		}else {
            Bundle bundle=new Bundle();
            mView.startAct(LoginOverAct.class,bundle);
        }
	}

	/**
	 * Attached to the activity as its tips listener, so a loading event there closes the rebate
	 * dialog; completion needs no action.
	 */
	private OnLoadingListener mOnLoadingListener=new OnLoadingListener() {
		@Override
		public void onLoading() {
			if (mDialog_r != null)
				mDialog_r.dismissDialog();
		}

		@Override
		public void onComplete() {

		}
	};

}
