/*
 * Stand-in for the Alibaba Baichuan trade SDK: a Taobao page given by its full URL.
 */
package com.alibaba.baichuan.android.trade.page;

public class AlibcPage extends AlibcBasePage {

    public AlibcPage(String url) {
        super(url);
    }
}
