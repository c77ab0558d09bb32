// Stand-in for Alibaba Baichuan trade SDK (not served): a trade result.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
    public AlibcResultType resultType;
    public AlibcPayResult payResult;
}
