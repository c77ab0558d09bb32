// Stand-in for Alibaba Baichuan trade SDK (not served): kinds of trade result.
package com.alibaba.baichuan.trade.biz.context;

public enum AlibcResultType {
    TYPECART, TYPEPAY
}
