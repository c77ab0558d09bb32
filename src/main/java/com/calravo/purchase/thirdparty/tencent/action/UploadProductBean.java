/*
 * Serializable holder of seven string fields with plain getters and setters. Compared with
 * UploadInfo, it uses camelCase names, adds actionObj and leaves out brand and categories.
 */
package com.calravo.purchase.thirdparty.tencent.action;

import java.io.Serializable;

/**
 * A product for a Tencent ad action report: the product, its prices and its shop.
 */
public class UploadProductBean implements Serializable {

    /**
     * Kept as a plain string; nothing in this class limits which values it may hold.
     */
    private String actionObj;
    private String productId;
    private String productName;
    /**
     * Both prices are strings, stored and returned without parsing, so formatting is left to
     * whoever fills and reads them.
     */
    private String price;
    private String originalPrice;
    private String shopId;
    private String shopName;

    public String getActionObj() {
        return actionObj;
    }

    public void setActionObj(String actionObj) {
        this.actionObj = actionObj;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
}
