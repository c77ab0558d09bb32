// Stand-in for Alibaba Baichuan trade SDK (not served): a trade page; only a page built from
// an address has one (getUrl), the others stand for signed-in Taobao screens.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {

    public String getUrl() {
        return null;
    }
}
