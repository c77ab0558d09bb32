/*
 * String names of the action types that can be reported: custom, checkout, completed order, cart,
 * search, viewed content and wishlist.
 */
package com.calravo.purchase.thirdparty.tencent.action;

/**
 * <p>
 * 类描述：行为上报的有关类型的接口类
 * </p>
 */
public interface ActionType {

    String CUSTOM = "CUSTOM";

    String INITIATE_CHECKOUT = "INITIATE_CHECKOUT";

    String COMPLETE_ORDER = "COMPLETE_ORDER";

    String ADD_TO_CART = "ADD_TO_CART";

    String SEARCH = "SEARCH";

    String VIEW_CONTENT = "VIEW_CONTENT";

    String ADD_TO_WISHLIST = "ADD_TO_WISHLIST";
}
