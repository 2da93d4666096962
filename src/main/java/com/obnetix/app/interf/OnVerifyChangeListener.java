package com.obnetix.app.interf;

/**
 * 验证码判断
 */

public interface OnVerifyChangeListener {

    /**
     * Receives a token and a phone, the same pair that VerifyEntity holds.
     */
    void onEncode(String token, String phone);

    // 获取到显示图片验证码提示框
    void showImageDialog(String url);

    // 显示语音验证码对话框
    void showVoiceDialog(boolean isShowAutoVerify);

    void onVerifySuccess();

    void onVerifyFailure();
}
