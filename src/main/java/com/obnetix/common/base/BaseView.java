/*
 * View contract for starting and stopping an animation.
 */
package com.obnetix.common.base;

/**
 *视图基类
 */
public interface BaseView {
    void onStartAnim();
    void onStopAnim();
}
