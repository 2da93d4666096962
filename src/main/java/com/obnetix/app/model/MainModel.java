/*
 * Refreshes the signed-in user's profile from the server and merges it into the current
 * UserEntity. The reply is parsed into a UserRefreshEntity, its fields are copied onto the user
 * from AppApplication.getCurUser, and the user is stored back with setCurUser before
 * UserEntity.notifyChanged is called. Empty data, parse errors and server errors leave the user
 * untouched and notify no one.
 */
package com.obnetix.app.model;

import android.text.TextUtils;

import com.obnetix.app.AppApplication;
import com.obnetix.app.contract.MainContract;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.entity.UserRefreshEntity;
import com.obnetix.common.https.RequestHandler;
import com.obnetix.common.https.api.RequestApi;
import com.obnetix.common.https.entity.HttpResponse;

import org.json.JSONException;

public class MainModel implements MainContract.Model{
    private final String TAG = MainModel.class.getSimpleName();
    @Override
    public void onUserRefresh() {
        RequestApi.userRefresh(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                String jsonString = response.data;
                if (TextUtils.isEmpty(jsonString)) {
                    return;
                }
                try {
                    UserRefreshEntity entity = new UserRefreshEntity();
                    entity.fromJson(jsonString);
                    // Fields are copied onto the existing user rather than replacing it, so any
                    // field not listed here, such as uid, keeps its current value.
                    UserEntity user = AppApplication.getInstance().getCurUser();
                    user.nickname               = entity.nickname;
                    user.tbusername             = entity.tbusername;
                    user.avatar                 = entity.avatar;
                    user.alipay                 = entity.alipay;
                    user.money                  = entity.money;
                    user.get_money              = entity.get_money;
                    user.total_money            = entity.total_money;
                    user.message                = entity.message;
                    user.red_text               = entity.red_text;
                    user.invite_text            = entity.invite_text;
                    user.is_show_sign_title     = entity.is_show_sign_title;
                    user.is_sign                = entity.is_sign;
                    user.invite_code            = entity.invite_code;
                    user.pattern_array          = entity.pattern_array;
                    user.is_sync_qq             = entity.is_sync_qq;
                    user.is_sync_sina           = entity.is_sync_sina;
                    user.is_sync_wechat         = entity.is_sync_wechat;

                    // Storing comes before notifying, so AppApplication already holds the new
                    // values when notifyChanged runs.
                    AppApplication.getInstance().setCurUser(user);
                    UserEntity.notifyChanged(user);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Server errors are ignored; onFailure is left to RequestHandler.
            @Override
            public void onError(HttpResponse response) {
            }
        }, TAG);
    }

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
