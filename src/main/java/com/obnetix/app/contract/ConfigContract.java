/*
 * Declares a config-loading model that returns no value and reports its outcome only through a
 * listener with separate success and failure callbacks.
 */
package com.obnetix.app.contract;

import com.obnetix.common.base.BaseModel;

public interface ConfigContract {
    interface Model extends BaseModel {
        void onConfig(onConfigChangeListener listener);
    }

    public interface onConfigChangeListener {
        void onConfigSuccess();

        void onConfigFailure();
    }
}
