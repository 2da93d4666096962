/*
 * Declares a model that can both refresh and load CouponEntity items, reporting each outcome
 * through a BaseListChangeListener.
 */
package com.obnetix.app.contract;

import com.obnetix.app.entity.CouponEntity;
import com.obnetix.app.interf.BaseListChangeListener;
import com.obnetix.common.base.BaseModel;

public interface HomeDataContract {

    interface Model extends BaseModel {

        void onRefresh(BaseListChangeListener<CouponEntity> listener);

        void onLoad(BaseListChangeListener<CouponEntity> listener);
    }
}
