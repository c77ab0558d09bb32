/*
 * Holds one ordinary product as it appears in lists: title, prices, image head, tags, stock and
 * similar values. The accessors use snake_case names such as getCn_title, so the bean properties
 * carry underscore names while the fields stay camelCase. A Product is filled either through its
 * setters or by parse, which copies a MsProduct field by field. The detail URL depends on
 * productType and can be read only when the type string is "1".
 */
package com.calravo.purchase.microshop.bean.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 普通的商品信息
 */
public class Product implements Serializable {

    private static final long serialVersionUID = 510476580781757502L;

    private String cnTitle;

    /**
     * Both prices are stored as text exactly as set, so this class does no numeric parsing,
     * formatting or rounding.
     */
    private String originalPrice;

    private String salesPrice;

    private String productId;

    private String statUrl;
    /**
     * 首页模板
     */
    private String template;
    /**
     * 外发参数
     */
    private String query;
    /**
     * 当前商品的版本号
     */
    private String version;
    /**
     * 商品单图的头
     */
    private String imageUrlsHead;
    /**
     * 销售数量
     */
    private String salesNum;
    /**
     * 活动配置的标签
     */
    private ArrayList<String> tags;

    /**
     * 限量购
     */
    private String limitedBuy;

    /**
     * 优惠券标签的头
     */
    private String couponGrantTitle;

    public String getStatUrl() {
        return statUrl;
    }

    public void setStatUrl(String statUrl) {
        this.statUrl = statUrl;
    }

    /**
     * The coupon-title and limited-buy accessors expose the property names coupon_grant_title and
     * limited_buy, although the fields are named couponGrantTitle and limitedBuy.
     */
    public String getCoupon_grant_title() {
        return couponGrantTitle;
    }

    public void setCoupon_grant_title(String coupon_grant_title) {
        this.couponGrantTitle = coupon_grant_title;
    }

    public String getLimited_buy() {
        return limitedBuy;
    }

    public void setLimited_buy(String limited_buy) {
        this.limitedBuy = limited_buy;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public String getCn_title() {
        return cnTitle;
    }

    public void setCn_title(String cn_title) {
        this.cnTitle = cn_title;
    }

    public String getOriginal_price() {
        return originalPrice;
    }

    public void setOriginal_price(String original_price) {
        this.originalPrice = original_price;
    }

    public String getSales_price() {
        return salesPrice;
    }

    public void setSales_price(String sales_price) {
        this.salesPrice = sales_price;
    }

    public String getProduct_id() {
        return productId;
    }

    public void setProduct_id(String product_id) {
        this.productId = product_id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getImage_urls_head() {
        return imageUrlsHead;
    }

    public void setImage_urls_head(String image_urls_head) {
        this.imageUrlsHead = image_urls_head;
    }

    public String getSales_num() {
        return salesNum;
    }

    public void setSales_num(String sales_num) {
        this.salesNum = sales_num;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * 库存数量
     */
    private int stock;

    /**
     * Stock is an int, so it reads 0 until it is set.
     */
    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    /**
     * Returns null when msp is null; otherwise it returns a new Product filled from msp.
     * productId, statUrl, version and productDetailUrl are not copied and stay null, and stock is
     * taken from getStocks. ProductListInfo.parse relies on the null result to skip missing
     * entries.
     */
    public static Product parse(MsProduct msp) {
        Product p = null;
        if(msp != null) {
            p = new Product();
            p.setCn_title(msp.getTitle());
            p.setOriginal_price(msp.getOldPrice());
            p.setSales_price(msp.getNewPrice());
            p.setTemplate(msp.getTemplate());
            p.setQuery(msp.getQuery());
            p.setImage_urls_head(msp.getImgUrl());
            p.setSales_num(msp.getSaleCount());
            p.setTags(msp.getTags());
            p.setLimited_buy(msp.getLimited_buy());
            p.setCoupon_grant_title(msp.getCoupon_grant_title());
            p.setProduct_type(msp.getProduct_type());
            p.setStock(msp.getStocks());
        }
        return p;
    }

    /**
     * 网页产品详情类型
     */
    private String productType;
    /**
     * The value is stored as given, but getProduct_detail_url returns it only when productType is
     * "1".
     */
    private String productDetailUrl;

    public String getProduct_type() {
        return productType;
    }

    public void setProduct_type(String product_type) {
        this.productType = product_type;
    }

    public String getProduct_detail_url() {
        // For example, a productType of "1" returns the stored URL, while "2" or a null type
        // returns null. Calling "1".equals avoids a null check on productType.
        return "1".equals(productType) ? productDetailUrl : null;
    }

    public void setProduct_detail_url(String product_detail_url) {
        this.productDetailUrl = product_detail_url;
    }

}
