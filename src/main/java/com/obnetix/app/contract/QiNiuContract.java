package com.obnetix.app.contract;

import com.obnetix.common.base.BaseModel;

public interface QiNiuContract {

    interface Model extends BaseModel {
        /**
         * The upload token is passed on every call rather than being stored by the model.
         */
        void onUpload(String uptoken, String path, onQiNiuChangeListener listener);
    }

    public interface onQiNiuChangeListener {
        /**
         * Success returns the resulting path as a String. Failure reports no reason.
         */
        void onQiNiuSuccess(String qiNiuPath);

        void onQiNiuFailure();
    }
}
