// Stand-in for Alibaba Baichuan trade SDK (not served): the SDK can't be had here, so its
// initialisation reports failure and trade pages open only as plain web pages (AlibcTrade).
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

public class AlibcTradeSDK {

    public static final int INIT_UNAVAILABLE = -1;

    static AlibcTaokeParams taokeParams;

    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        if (callback != null) {
            callback.onFailure(INIT_UNAVAILABLE, "trade SDK stand-in: no trade service");
        }
    }

    public static void setTaokeParams(AlibcTaokeParams params) {
        taokeParams = params;
    }

    public static void destory() {
        taokeParams = null;
    }
}
