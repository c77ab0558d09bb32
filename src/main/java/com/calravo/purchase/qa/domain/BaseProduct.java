/*
 * Serializable product summary shared by the question and answer models: id, cover, title, shop id
 * and a numeric status. Accessors use snake_case names, matching the field names noted in the
 * comments, over camelCase fields. isProductInSell derives the on-sale flag from the status.
 */
package com.calravo.purchase.qa.domain;

import java.io.Serializable;

public class BaseProduct implements Serializable{

    private static final long serialVersionUID = 4937042480833310745L;

    private String productId; //product_id	String	商品ID
    private String productCover;//	product_cover	String	商品封面图
    private String productTitle;//	product_title	String	商品标题
    private String shopId;//	shop_id	String	店铺ID
    /**
     * isProductInSell treats status 1 as on sale; no other value is given a meaning here.
     */
    private int status; // 商品状态

    public String getProduct_id() {
        return productId;
    }

    public void setProduct_id(String productId) {
        this.productId = productId;
    }

    public String getProduct_cover() {
        return productCover;
    }

    public void setProduct_cover(String productCover) {
        this.productCover = productCover;
    }

    public String getProduct_title() {
        return productTitle;
    }

    public void setProduct_title(String productTitle) {
        this.productTitle = productTitle;
    }

    public String getShop_id() {
        return shopId;
    }

    public void setShop_id(String shopId) {
        this.shopId = shopId;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * For example, status 1 gives true, while 0 or 2 give false.
     */
    public boolean isProductInSell() {
        return getStatus() == 1;
    }

    /**
     * The output uses the snake_case keys rather than the field names and includes all five
     * values.
     */
    @Override
    public String toString() {
        return "BaseProduct{" +
                "product_id='" + productId + '\'' +
                ", product_cover='" + productCover + '\'' +
                ", product_title='" + productTitle + '\'' +
                ", shop_id='" + shopId + '\'' +
                ", status=" + status +
                '}';
    }
}
