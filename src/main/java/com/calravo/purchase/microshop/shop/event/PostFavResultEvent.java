/*
 * An EventBus message that carries the boolean result of a favorite action. Subscribers read it
 * through getFavResult.
 */
package com.calravo.purchase.microshop.shop.event;

public class PostFavResultEvent {

    /**
     * 收藏返回额结果
     */
    private boolean favResult;

    public boolean getFavResult() {
        return favResult;
    }

    public PostFavResultEvent(boolean favResult) {
        this.favResult = favResult;
    }

    @Override
    public String toString() {
        return "PostEvent [favResult=" + favResult + "]";
    }
}
