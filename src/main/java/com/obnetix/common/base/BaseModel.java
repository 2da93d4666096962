/*
 * Model contract whose one operation, cancelRequest, cancels the model's requests.
 */
package com.obnetix.common.base;

/**
 * MODEL基类
 */
public interface BaseModel {

    void cancelRequest();
}
