package com.obnetix.app.interf;

/**
 * 监听器
 */

public interface OnPhotosSelectDialogConfirmListener {

    // 拍照按钮点击事件的处理
    void onTakePicture();

    // 选择相册按钮点击事件处理
    void onSelectPhoto();

}
