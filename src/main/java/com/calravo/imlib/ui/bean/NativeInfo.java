/*
 * Serializable record of the raw product or order fields behind a chat card, filled one by one
 * from a Bundle in MessageBundleConverter.buildNativeInfo. Both message kinds share this one
 * shape. Fields that only one kind sets keep their Bundle defaults, or null, for the other kind.
 * Accessors are plain pass-throughs with no validation.
 */
package com.calravo.imlib.ui.bean;

import java.io.Serializable;

public class NativeInfo implements Serializable {
    private static final long serialVersionUID = -4736496098140795238L;
    private String trackId;// 产品跟踪ID
    /**
     * 0 for product messages; for orders it comes from the query's productCount, which reads as 0
     * when absent.
     */
    private int productCount;// 产品数量
    private String verifyKey;// 验证key
    /**
     * Read from "isNeedVersion" with default false; the product path of convertQueryToBundle
     * always writes false.
     */
    private boolean needVersion;
    private String orderSn;// 订单编号
    private String messageType;// 消息类别：product、order
    private String productPrice;// 价格 商品、订单
    private String productName;// 名称 商品、订单
    private String version; // 商品版本号
    private String productId;// 商品ID
    private String jumpUrl;// 商品、订单链接
    private String productUrl;//商品、订单图片
    /**
     * Defaults to 8 only when the Bundle has no "static_id" entry. convertQueryToBundle always
     * writes that entry, so a query without staticsId arrives here as 0.
     */
    private int staticsId;
    /**
     * Same string that the order card gets as its order time; only the order path fills it.
     */
    private String orderTime;
    /**
     * Read with default 0 from the "productType" entry.
     */
    private int productType;

    public int getStaticsId() {
        return staticsId;
    }

    public void setStaticsId(int staticsId) {
        this.staticsId = staticsId;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getVerifyKey() {
        return verifyKey;
    }

    public void setVerifyKey(String verifyKey) {
        this.verifyKey = verifyKey;
    }

    public boolean isNeedVersion() {
        return needVersion;
    }

    public void setNeedVersion(boolean needVersion) {
        this.needVersion = needVersion;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
