/*
 * Stand-in for the Alibaba Baichuan trade SDK: display options for AlibcTrade.show().
 */
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {

    private final OpenType mOpenType;
    private final boolean mClientTaoOnly;

    public AlibcShowParams(OpenType openType, boolean clientTaoOnly) {
        mOpenType = openType;
        mClientTaoOnly = clientTaoOnly;
    }
}
