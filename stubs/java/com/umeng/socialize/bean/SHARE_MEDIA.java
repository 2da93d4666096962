/*
 * Stand-in for the UMeng share SDK: the platforms the app signs in with and shares to. The
 * app compares toString() (the constant's name) with names sent by web pages.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA
}
