/*
 * Defines the login screen. The presenter sends verification requests, accepts an
 * EditTextValidator alongside the entered fields, and holds a SyncEntity and an item id. The model
 * performs login and reports through onLoginChangeListener, or, for sync login, through
 * OnSyncLoginChangeListener. The view handles a countdown, the loading state, navigation and
 * closing itself.
 */
package com.obnetix.app.contract;

import android.content.Context;
import android.os.Bundle;

import com.obnetix.app.entity.SyncEntity;
import com.obnetix.app.entity.VerifyEntity;
import com.obnetix.app.interf.OnSyncLoginChangeListener;
import com.obnetix.common.avalidations.EditTextValidator;
import com.obnetix.common.base.BaseModel;

public interface LoginContract {

    interface Model extends BaseModel {
        /**
         * Unlike the presenter's onLogin, this also takes an itemId string. The presenter never
         * receives one from the view, so the presenter has to supply it.
         */
        void onLogin(String mobile, String code, String itemId, String invite, onLoginChangeListener listener);

        void onSlogin();

        void onSyncLogin(SyncEntity syncEntity, OnSyncLoginChangeListener listener);
    }

    interface Presenter {

        void onSendverify(VerifyEntity verifyEntity);

        void onLogin(String mobile, String code, String pass, EditTextValidator validator);

        void setSyscEntity(SyncEntity syncEntity);

        void setContext(Context context);

        void setItemId(String itemId);

        void click(int position);

    }

    interface View {
        void onComplete();

        void onLoading();

        void onTimerCancel();

        /**
         * The countdown reaches the view as a ready-made String, so any formatting happens before
         * this call.
         */
        void onTimer(String timer);

        void onStartAct(Class<?> clazz);

        void onStartAct(Class<?> clazz, Bundle bundle);

        void closeSelf();

        void closeSelf2();

        void startIntentActivity(Class<?> clazz, Bundle bundle);
    }

    public interface onLoginChangeListener {
        void onSuccess();

        void onFailure();
    }
}
