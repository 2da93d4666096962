package com.obnetix.app.contract;

import com.obnetix.app.entity.ShareEntity;
import com.obnetix.app.interf.OnRequestChangeListener;
import com.obnetix.common.base.BaseModel;

/**
 * Sharing contract: plain share info, order share info keyed by id and itemId, and a success report
 * whose result is a String array.
 */
public interface ShareContract {


    interface Model extends BaseModel {

        void onShareInfo(String itemId, onGetShareInfoListener listener);

        void onOrderShareInfo(String id,String itemId, onGetOrderShareInfoListener listener);

        void onShareSuccess(String id, OnRequestChangeListener<String[]> listener);
    }


    /**
     * Each listener has one success method carrying a ShareEntity and one failure method with no
     * details.
     */
    interface onGetShareInfoListener {

        void onGetSuccess(ShareEntity shareEntity);

        void onGetFailure();
    }

    interface onGetOrderShareInfoListener {

        void onInfoSuccess(ShareEntity shareEntity);

        void onInfoFailure();
    }
}
