/*
 * Stand-in for the Alibaba Baichuan trade SDK: a trade result. The stand-in trade never produces
 * one; the fields are what the app reads.
 */
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {

    public AlibcResultType resultType;

    public AlibcPayResult payResult;
}
