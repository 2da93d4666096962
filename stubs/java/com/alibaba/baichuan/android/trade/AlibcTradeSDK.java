/*
 * Stand-in for the Alibaba Baichuan trade SDK's entry: it holds nothing, so destory() (the SDK's
 * own spelling) has nothing to release.
 */
package com.alibaba.baichuan.android.trade;

public class AlibcTradeSDK {

    public static void destory() {
    }
}
