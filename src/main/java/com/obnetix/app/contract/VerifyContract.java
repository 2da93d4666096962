/*
 * Declares the verification and registration contract. The presenter sends a VerifyEntity and
 * registers with phone, code and invite strings. The Model sends the code and refreshes an image
 * code, each through its own listener. The View shows a countdown as a string, cancels it, shows
 * loading and closes itself.
 */
package com.obnetix.app.contract;

import com.obnetix.app.entity.VerifyEntity;
import com.obnetix.app.interf.OnImageCodeChangeListener;
import com.obnetix.app.interf.OnVerifyChangeListener;
import com.obnetix.common.base.BaseModel;

public interface VerifyContract {

    interface Presenter {

        void start();

        void onSendverify(VerifyEntity verifyEntity);

        void onClick(int type);

        void onRegister(String phone, String verify, String invite);
    }

    interface View {

        void onTimer(String count);

        void onTimerCancel();

        void onLoading();

        void onComplete();

        void closeSelf();
    }

    interface Model extends BaseModel {

        void onSendVerify(VerifyEntity verifyEntity, OnVerifyChangeListener listener);

        void onRefreshImage(OnImageCodeChangeListener listener);

    }

}
