/*
 * Stand-in for the Alibaba member SDK: a Taobao session. The app reads nothing from it.
 */
package com.ali.auth.third.core.model;

public class Session {
}
