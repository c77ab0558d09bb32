/*
 * An EventBus message that the all-products screen posts on each price-tab click. It carries the
 * current price-sort direction and the clicked tab position. Only the direction has a getter; the
 * position appears only in toString.
 */
package com.calravo.purchase.microshop.shop.event;

import com.calravo.purchase.microshop.MicroShopConstants;

/**
 * eventbus 消息
 */
public class PostPriceStatusEvent {

    /**
     * 价格排序状态
     */
    private MicroShopConstants.PriceStatus priceStatus;

    /**
     * 点击位置
     */
    private int position;

    public MicroShopConstants.PriceStatus getPriceStatus() {
        return priceStatus;
    }

    public PostPriceStatusEvent(MicroShopConstants.PriceStatus priceStatus, int position) {
        this.priceStatus = priceStatus;
        this.position = position;
    }

    @Override
    public String toString() {
        return "PostEvent [priceStatus=" + priceStatus + ", position=" + position + "]";
    }
}
