/*
 * Stand-in for the Alibaba Baichuan trade SDK: the rebate (taoke) parameters of a trade.
 */
package com.alibaba.baichuan.trade.biz.core.taoke;

import java.util.Map;

public class AlibcTaokeParams {

    public String pid;

    public String unionId;

    public String adzoneid;

    public Map<String, String> extraParams;
}
