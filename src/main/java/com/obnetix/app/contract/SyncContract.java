/*
 * Declares a generic Model that sends a SyncEntity and reports a result of type T through
 * OnRequestChangeListener.
 */
package com.obnetix.app.contract;

import com.obnetix.app.entity.SyncEntity;
import com.obnetix.app.interf.OnRequestChangeListener;

public interface SyncContract {

    interface Model<T> {

        void syscBind(SyncEntity syncEntity,OnRequestChangeListener<T> listener);
    }
}
