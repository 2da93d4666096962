/*
 * Stand-in for the Alibaba member SDK: Taobao authorization, obtained from MemberSDK.getService.
 */
package com.ali.auth.third.login;

import com.ali.auth.third.core.callback.LoginCallback;

public interface LoginService {

    void auth(LoginCallback callback);
}
