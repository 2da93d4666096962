/*
 * Runs a login call through a LoginModel when a broadcast arrives, the network is available and a
 * user is logged in but not marked online.
 */
package com.obnetix.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.model.LoginModel;
import com.obnetix.common.utils.CommonUtils;

/**
 * 网络连接状态处理 自动登录
 */
public class AppNetConnectReceiver extends BroadcastReceiver {

    private final LoginModel mModel;

    public AppNetConnectReceiver() {
        mModel = new LoginModel();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (CommonUtils.isNetworkAvailable()) {

            if (UserEntity.isLogin()) {
                // A user already marked online needs no further login call on this broadcast.
                if (UserEntity.getCurUser().isOnline()) {
                    return;
                }

                mModel.onSlogin();

            }
        }
    }
}
