// Stand-in for Alibaba Baichuan trade SDK (not served): a Taobao item page by id.
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage extends AlibcBasePage {

    private final String id;

    public AlibcDetailPage(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
