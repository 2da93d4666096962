/*
 * Stand-in for the Alibaba Baichuan SDK: the result of AlibcLogin.showLogin() and logout().
 */
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {

    void onSuccess(int code);

    void onFailure(int code, String msg);
}
