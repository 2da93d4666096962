/*
 * Declares two callback types, one told of a changed user and one of a changed URL string.
 */
package com.obnetix.app.observable;

import com.obnetix.app.entity.UserEntity;

public interface AppObservable {

    interface onUserChangeListener {

        void onChanged(UserEntity user);
    }

    interface onWDChangeListener {

        void onChanged(String url);
    }
}
