/*
 * The logout model passes the raw HttpResponse to its listener; unlike most models here, it does
 * not extend BaseModel.
 */
package com.obnetix.app.contract;

import com.obnetix.app.interf.OnRequestChangeListener;
import com.obnetix.common.https.entity.HttpResponse;

public interface LogoutContract {

    interface Model {
        void onLogout(OnRequestChangeListener<HttpResponse> listener);
    }
}
