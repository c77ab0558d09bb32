/*
 * Callback for a shop view reporting either one selected index or a selected index range.
 */
package com.calravo.purchase.microshop.shop.view;

/**
 * 描述：店铺界面索引变化
 */
public interface IndexChangeListener {
    void onIndexSelected(int index);
    void onRangeSelected(int firstIndex, int lastIndex);
}
