/*
 * Presenter contract with start and onStop lifecycle hooks.
 */
package com.obnetix.common.base;

/**
 * 控制器基类
 */
public interface BasePresenter {
    void start();

    void onStop();

}
