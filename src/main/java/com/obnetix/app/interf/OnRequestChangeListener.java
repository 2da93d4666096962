/*
 * Generic result callback: success carries the parsed value, while failure and error carry
 * nothing.
 */
package com.obnetix.app.interf;

/**
 * 监听器
 */

public interface OnRequestChangeListener<T> {

    void onSuccess(T t);

    void onFailure();

    void onError();
}
