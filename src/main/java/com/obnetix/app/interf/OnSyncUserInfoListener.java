/*
 * Delivers a fetched user-info value of type T, or signals an error.
 */
package com.obnetix.app.interf;

/**
 * 监听器
 */

public interface OnSyncUserInfoListener<T> {
    void onUserInfoSuccess(T t);

    void onUserInfoError();
}
