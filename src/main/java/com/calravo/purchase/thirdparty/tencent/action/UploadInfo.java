/*
 * Serializable holder of fourteen string fields: product id and name, price and original price,
 * brand id and name, shop id and name, and an id and name for each category level from two to
 * four. Each field has a plain getter and setter with no checks or conversion. Compared with
 * UploadProductBean, it uses snake_case names, adds brand and categories, and has no actionObj.
 */
package com.calravo.purchase.thirdparty.tencent.action;

import java.io.Serializable;

/**
 * The product data the ad action report sends (adProduct's answer, one entry per product).
 */
public class UploadInfo implements Serializable {

    /**
     * Nothing requires this or any other field to be set, so every getter returns null until its
     * setter has been called.
     */
    private String product_id;
    private String product_name;
    /**
     * Both prices stay text: no parsing or format check is done, so a value keeps the form it
     * arrived in.
     */
    private String price;
    private String original_price;
    /**
     * Each id and its name are stored separately; setting one leaves the other unchanged, so they
     * can disagree if only one is updated.
     */
    private String brand_id;
    private String brand_name;
    private String shop_id;
    private String shop_name;
    /**
     * Category fields start at the second level: there is no first-level field, and levels two to
     * four each hold their own id and name.
     */
    private String second_category_id;
    private String second_category_name;
    private String third_category_id;
    private String third_category_name;
    private String fourth_category_id;
    private String fourth_category_name;

    public String getProduct_id() {
        return product_id;
    }

    /**
     * Stores the value as given, null or empty included; every setter below does the same.
     */
    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getSecond_category_id() {
        return second_category_id;
    }

    public void setSecond_category_id(String second_category_id) {
        this.second_category_id = second_category_id;
    }

    public String getSecond_category_name() {
        return second_category_name;
    }

    public void setSecond_category_name(String second_category_name) {
        this.second_category_name = second_category_name;
    }

    public String getThird_category_id() {
        return third_category_id;
    }

    public void setThird_category_id(String third_category_id) {
        this.third_category_id = third_category_id;
    }

    public String getThird_category_name() {
        return third_category_name;
    }

    public void setThird_category_name(String third_category_name) {
        this.third_category_name = third_category_name;
    }

    public String getFourth_category_id() {
        return fourth_category_id;
    }

    public void setFourth_category_id(String fourth_category_id) {
        this.fourth_category_id = fourth_category_id;
    }

    public String getFourth_category_name() {
        return fourth_category_name;
    }

    public void setFourth_category_name(String fourth_category_name) {
        this.fourth_category_name = fourth_category_name;
    }
}
