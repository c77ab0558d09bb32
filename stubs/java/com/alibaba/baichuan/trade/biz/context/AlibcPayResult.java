// Stand-in for Alibaba Baichuan trade SDK (not served): a payment result.
package com.alibaba.baichuan.trade.biz.context;

import java.util.List;

public class AlibcPayResult {
    public List<String> paySuccessOrders;
}
