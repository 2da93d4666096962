/*
 * Signals the start and the end of a loading operation.
 */
package com.obnetix.app.interf;

/**
 * 加载监听器
 */

public interface OnLoadingListener {

    public void onLoading();

    public void onComplete();

}
