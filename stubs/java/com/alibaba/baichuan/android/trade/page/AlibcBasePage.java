/*
 * Stand-in for the Alibaba Baichuan trade SDK: a Taobao page to show, known by its URL.
 */
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {

    private final String mUrl;

    protected AlibcBasePage(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
