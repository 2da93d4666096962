/*
 * Stand-in for the Alibaba Baichuan trade SDK: how a Taobao page is opened (Taobao app or web page).
 */
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Native,
    H5
}
