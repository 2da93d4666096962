/*
 * Defines registration. The presenter collects a phone number, an invite code and clicks by
 * position, and it sends verification. The model registers a SyncEntity and reports a String
 * result. The view navigates, opens a web page from a URL string, shows loading and closes itself.
 */
package com.obnetix.app.contract;

import android.content.Context;
import android.os.Bundle;

import com.obnetix.app.entity.SyncEntity;
import com.obnetix.app.entity.VerifyEntity;
import com.obnetix.app.interf.OnRequestChangeListener;
import com.obnetix.common.base.BaseModel;

public interface RegisterContract {

    interface Presenter {
        void sendVerify(VerifyEntity verifyEntity);

        void setContext(Context context);

        void setPhone(String phone);

        void setInvite(String invite);

        void onclick(int position);
    }

    interface Model extends BaseModel {
        void onSyncRegister(SyncEntity syncEntity, OnRequestChangeListener<String> listener);
    }

    interface View {
        void startAct(Class<?> clazz, Bundle bundle);

        void startAct(Class<?> clazz);

        void startWebAct(String loginTerms);

        void onLoading();

        void onComplete();

        void closeSelf();
    }
}
