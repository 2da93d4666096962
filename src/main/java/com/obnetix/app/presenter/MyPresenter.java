/*
 * Presenter for the account screen that mirrors login state into the view and maps numbered click
 * positions to screens, web pages and order tabs. start registers a user listener and at once
 * pushes the current user through notifyChanged; onStop unregisters that listener. The listener
 * calls onLogin with the user when UserEntity.isLogin is true and onLoginOut otherwise. onClick is
 * a flat switch on position, taking page URLs and titles from string resources through
 * AppApplication.string.
 */
package com.obnetix.app.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.MyContract;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.observable.AppObservable;
import com.obnetix.app.ui.InformationAct;
import com.obnetix.app.ui.LoginOverAct;
import com.obnetix.app.ui.SetAct;
import com.obnetix.app.ui.WebAct;

public class MyPresenter implements MyContract.Presenter{

    private AppObservable.onUserChangeListener mUserChange = new AppObservable.onUserChangeListener() {
        @Override
        public void onChanged(UserEntity data) {
            // Login state is read from UserEntity.isLogin rather than from the data argument,
            // which is only handed on to onLogin.
            if (UserEntity.isLogin()) {
                mView.onLogin(data);
            } else {
                mView.onLoginOut();
            }
        }
    };

    private final MyContract.View mView;

    public MyPresenter(MyContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
        try {
            UserEntity.registerObserver(mUserChange);
            // Delivers the current user straight after registering, so the view can show the login
            // state without waiting for a later change.
            UserEntity.notifyChanged(UserEntity.getCurUser());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        try {
            UserEntity.unregisterObserver(mUserChange);
            mUserChange = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(int position) {
        // One Bundle is created for every click, but only cases 1 and 3 fill it and pass it on.
        Bundle bundle = new Bundle();
        // Positions outside 0 to 17 match no case and do nothing.
        switch (position) {
            case 0://设置
                mView.startActivity(SetAct.class);
                break;
            case 1://消息详情
                bundle.putInt("type", 0);
                mView.startActivity(InformationAct.class, bundle);
                break;
            case 2://跳转到订单
                // Tab key "d" is shared by position 2 and positions 13 to 16; the later four also
                // pick order type 0, 1, 2 or 3 respectively after switching.
                mView.onSelectTab("d");
                break;
            case 3://京东购物车
                // Both the URL and the page title come from string resources and travel to WebAct
                // as "url" and "title" extras.
                bundle.putString("url", AppApplication.string(R.string.url_jd_cart));
                bundle.putString("title", AppApplication.string(R.string.str_jd_cart));
                mView.startActivity(WebAct.class, bundle);
                break;
            case 4://现金提现
                mView.startWebAct(AppApplication.string(R.string.url_withdrawals));
                break;
            case 5://资产明细
                mView.startWebAct(AppApplication.string(R.string.url_asset_detail));
                break;
            case 6://消息中心
                mView.startWebAct(AppApplication.string(R.string.url_message));
                break;
            case 7://我的足迹
                mView.startWebAct(AppApplication.string(R.string.url_track));
                break;
            case 8://邀请奖励
                mView.startWebAct(AppApplication.string(R.string.url_invite_friends));
                break;
            case 9://登录
                mView.startActivity(LoginOverAct.class);
                break;
            case 10://在线帮助
                mView.startWebAct(AppApplication.string(R.string.url_online_help));
                break;
            case 11://优惠券
                mView.startWebAct(AppApplication.string(R.string.url_coupons));
                break;
            case 12://邀请活动
                // A stored invitation URL takes priority; when it is missing or empty the
                // url_invite_friends resource is used, the same page position 8 opens.
                String url = AppApplication.get("activity_invitation_url", "");
                if (TextUtils.isEmpty(url)) {
                    url = AppApplication.string(R.string.url_invite_friends);
                }
                mView.startWebAct(url);
                break;
            case 13:
                mView.onSelectTab("d");
                mView.onSelectOrderType(0);
                break;
            case 14:
                mView.onSelectTab("d");
                mView.onSelectOrderType(1);
                break;
            case 15:
                mView.onSelectTab("d");
                mView.onSelectOrderType(2);
                break;
            case 16:
                mView.onSelectTab("d");
                mView.onSelectOrderType(3);
                break;
            case 17://商城
                mView.startWebAct(AppApplication.string(R.string.url_shop_mall));
                break;
        }
    }
}
