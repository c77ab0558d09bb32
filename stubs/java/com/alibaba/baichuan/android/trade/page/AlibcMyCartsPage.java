// Stand-in for Alibaba Baichuan trade SDK (not served): the signed-in user's Taobao cart.
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyCartsPage extends AlibcBasePage {
}
