/*
 * Carries a phone number and verification code for a verification request, plus image, token and
 * voice-prompt details. type is "login" unless the three-argument constructor sets it.
 */
package com.obnetix.app.entity;

/**
 * 验证码的验证实体
 */

public class VerifyEntity {
    public String phone; // 手机号码
    public String verify; // 验证码
    public String type = "login"; // 验证码类型
    public int isShowVoice = 0; // 是否显示语音验证码
    public String image;
    public String token;
    public String sysnType;

    public VerifyEntity() {
    }

    public VerifyEntity(String p_phone) {
        phone = p_phone;
    }

    public VerifyEntity(String p_phone, String p_verify) {
        phone = p_phone;
        verify = p_verify;
    }

    public VerifyEntity(String p_phone, String p_verify, String p_type) {
        phone = p_phone;
        verify = p_verify;
        type = p_type;
    }
}
