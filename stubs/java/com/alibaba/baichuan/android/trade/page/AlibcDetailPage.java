/*
 * Stand-in for the Alibaba Baichuan trade SDK: the Taobao detail page of an item, given by its id.
 */
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage extends AlibcBasePage {

    public AlibcDetailPage(String itemId) {
        super("https://item.taobao.com/item.htm?id=" + itemId);
    }
}
