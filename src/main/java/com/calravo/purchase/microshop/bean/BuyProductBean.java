/*
 * Describes one product line sent for purchase: the product id, the quantity, the SKU id and the
 * cart version sent back to the server. All four are Strings, the quantity included, so nothing
 * here checks that it is a number or positive.
 */
package com.calravo.purchase.microshop.bean;

import java.io.Serializable;

public class BuyProductBean implements Serializable {

    private static final long serialVersionUID = 4189101768819381362L;
    /**
     * 用户商品id
     */
    private String product_id;
    /**
     * 用户商品数量
     */
    private String count;
    /**
     * sku_id
     */
    private String sku_id;
    /**
     * 向服务器回传购物车的版本号
     */
    private String version;


    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Lists all four fields for logging; unset ones print as null.
        return "BuyProductBean [product_id=" + product_id + ", count=" + count + ", sku_id=" + sku_id + ", version=" + version + "]";
    }

}
