/*
 * Single-value event asking for the order list to be refreshed.
 */
package com.calravo.purchase.microshop.orderlist;

public enum OrderListRefreshEvent {
    //刷新订单页面列表事件
    REFRESH_ORDER_LIST
}
