/*
 * Extends the shared list model with a single setter that takes a first id string.
 */
package com.obnetix.app.contract;

public interface CouponListContract {

    interface Model<T> extends BaseListContract.Model<T> {
        void setFirstId(String id);
    }
}
