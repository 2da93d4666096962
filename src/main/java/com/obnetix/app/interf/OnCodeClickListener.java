package com.obnetix.app.interf;

/**
 * 监听器
 */

public interface OnCodeClickListener {

    // 确定按钮事件
    void onSure(String code);

    // 刷新图片验证码
    void onRefreshImage();
}
