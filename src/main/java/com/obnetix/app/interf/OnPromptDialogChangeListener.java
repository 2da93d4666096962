package com.obnetix.app.interf;

/**
 * 监听器
 */

public interface OnPromptDialogChangeListener {

    // 左边按钮点击事件
    void onClickLeft();

    // 右边按钮点击事件
    void onClickRight();
}
