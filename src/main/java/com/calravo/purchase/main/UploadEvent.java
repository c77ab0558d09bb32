package com.calravo.purchase.main;

/**
 * @category 上传类型标识
 */
public enum UploadEvent {
    /**
     * @category 上传订单列表
     */
    UPLOAD_ORDER_LISTS,
    /**
     * @category 上传地址列表
     */
    UPLOAD_ADDRESS_LIST,
    /**
     * @category 上传购物车列表
     */
    UPLOAD_SHOPPING_CART_LIST,
    /**
     * @category 上传收藏列表
     */
    UPLOAD_FAV_LIST,
    /**
     * @category 上传收藏的店铺
     */
    UPLOAD_FAV_SHOP,
}
