package com.obnetix.app.contract;

import com.obnetix.common.base.BaseModel;

public interface QiNiuContract {

    interface Model extends BaseModel {
        /**
         * The model fetches a new upload token on every call rather than storing one.
         */
        void onUpload(String filePath, String key, onQiNiuChangeListener listener);
    }

    public interface onQiNiuChangeListener {
        /**
         * Success returns the resulting path as a String. Failure reports no reason.
         */
        void onQiNiuSuccess(String qiNiuPath);

        void onQiNiuFailure();
    }
}
