package com.calravo.purchase.microshop.productdetailnew.activity;

/**
 * 页面滑过顶部区域时发送一次的事件
 */
public class ScrollEndEvent {
}
