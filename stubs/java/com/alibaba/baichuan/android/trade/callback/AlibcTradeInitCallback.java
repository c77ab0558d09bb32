// Stand-in for Alibaba Baichuan trade SDK (not served): initialisation result.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
