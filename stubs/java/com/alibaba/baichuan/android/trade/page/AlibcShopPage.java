// Stand-in for Alibaba Baichuan trade SDK (not served): a Taobao shop page by id.
package com.alibaba.baichuan.android.trade.page;

public class AlibcShopPage extends AlibcBasePage {

    private final String id;

    public AlibcShopPage(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
