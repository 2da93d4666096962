/*
 * Stand-in for the Alibaba Baichuan trade SDK: the ids of the orders a payment covered.
 */
package com.alibaba.baichuan.trade.biz.context;

import java.util.List;

public class AlibcPayResult {

    public List<String> paySuccessOrders;
}
