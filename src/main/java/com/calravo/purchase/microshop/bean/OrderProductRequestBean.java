/*
 * Describes one item line of an order request: count, product and SKU ids, product version,
 * current price, track id and a statics id. Counts and prices are strings, so no range or format
 * is checked. staticsId is an int that reads 0 until set, unlike the String staticsId of
 * OrderDetailsItem.
 */
package com.calravo.purchase.microshop.bean;

import java.io.Serializable;

/**
 * 订单的，item商品对象
 *
 */
public class OrderProductRequestBean implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -5342341961940604289L;

    private String count; // 商品数量

    private String productId; // 商品标识

    private String skuId; // sku标识

    private String version; // 商品版本号

    private String currentPrice;

    private String trackId;//轨道id

    private int staticsId;

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getProduct_id() {
        return productId;
    }

    public void setProduct_id(String productId) {
        this.productId = productId;
    }

    public String getSku_id() {
        return skuId;
    }

    public void setSku_id(String skuId) {
        this.skuId = skuId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTrack_id() {
        return trackId;
    }

    public void setTrack_id(String trackId) {
        this.trackId = trackId;
    }

    public int getStatics_id() {
        return staticsId;
    }

    public void setStatics_id(int staticsId) {
        this.staticsId = staticsId;
    }

    @Override
    public String toString() {
        return "OrderProductRequestBean [count=" + count + ", product_id=" + productId + ", sku_id=" + skuId + ", version=" + version + "]";
    }
}
