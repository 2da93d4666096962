/*
 * Reports whether fetching an image verification code succeeded, passing the filled VerifyEntity
 * on success.
 */
package com.obnetix.app.interf;

import com.obnetix.app.entity.VerifyEntity;

/**
 * 监听器
 */

public interface OnImageCodeChangeListener {

    /**
     * 图片验证码获取成功
     *
     * @param verifyEntity
     */
    void onImageSuccess(VerifyEntity verifyEntity);

    void onImageFailure();
}
