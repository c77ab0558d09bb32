package com.calravo.purchase.event;

/**
 * EventBus事件：商品已加入购物车，购物车需要刷新
 */
public class CartAddedEvent {
}
