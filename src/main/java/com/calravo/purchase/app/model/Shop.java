/*
 * Serializable model of a seller: its identity, display text, logo image and size, a
 * query/template pair, a stat URL, its listed products, a nested Score of rating strings,
 * collection and monthly sales counts, a level and a coupon list. Every member is a plain get/set
 * pair that stores references as given, so lists and Score objects are the same ones the setter's
 * caller passed in. Counts, sizes and ratings are held as strings, so any arithmetic needs parsing
 * by the caller. Three public int constants give distinct style codes that other code can compare
 * against.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商家
 */
public class Shop implements Serializable {

    private static final long serialVersionUID = -7121432077927183718L;

    /**
     * The style codes 3000, 3001 and 3002 must stay distinct to be told apart; nothing inside Shop
     * reads them itself.
     */
    public static final int RECOMMEND_SHOP_STYLE = 3000;

    public static final int SEARCH_SHOP_STYLE = 3001;

    public static final int DALIAN_SHOP_STYLE = 3002;



    /**
     * 商家ID
     */
    private int id;
    /**
     * 排序
     */
    private int sort;

    /**
     * 所在平台
     */
    private String sys;

    private String name;
    private String description;
    private String serviceQQ;
    /**
     * 配送方式
     */
    private String delivery;
    /**
     * 渲染模板
     */
    private String template;

    /**
     * 查询参数
     */
    private String query;

    /**
     * 统计地址
     */
    private String statUrl;

    /**
     * 商家Logo
     */
    private String imgUrl;
    /**
     * Width and height are strings, not ints. A caller computing an aspect ratio must parse both
     * (for example "300" and "150" give 2.0) and handle null or non-numeric text.
     */
    private String imgWidth;
    private String imgHeight;

    /**
     * 商家在售商品列表
     */
    private ArrayList<Product> productList;
    /**
     * 商家评分Json
     */
    private Score statistics;
    /**
     * 商家收藏数
     */
    private String collections;

    /**
     * 商家30天内销量
     */
    private String monthSale;

    /**
     * 商家等级
     */
    private int level;

    /**
     * Coupon entries are plain strings; the field is null when nothing was set, not an empty list.
     */
    private ArrayList<String> couponList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getSys() {
        return sys;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getServiceQQ() {
        return serviceQQ;
    }

    public void setServiceQQ(String serviceQQ) {
        this.serviceQQ = serviceQQ;
    }

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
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

    public String getStatUrl() {
        return statUrl;
    }

    public void setStatUrl(String statUrl) {
        this.statUrl = statUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(String imgWidth) {
        this.imgWidth = imgWidth;
    }

    public String getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(String imgHeight) {
        this.imgHeight = imgHeight;
    }

    /**
     * @return the productList
     */
    public ArrayList<Product> getProductList() {
        return productList;
    }

    /**
     * @param productList
     *            the productList to set
     */
    public void setProductList(ArrayList<Product> productList) {
        // Stores the caller's list itself, so later edits to that list show up here.
        this.productList = productList;
    }

    public Score getStatistics() {
        return statistics;
    }

    /**
     * Score is a non-static inner class, so creating one needs an enclosing Shop instance, as in
     * shop.new Score().
     */
    public void setStatistics(Score statistics) {
        this.statistics = statistics;
    }

    /**
     * @return the couponList
     */
    public ArrayList<String> getCouponList() {
        return couponList;
    }

    /**
     * @param couponList
     *            the couponList to set
     */
    public void setCouponList(ArrayList<String> couponList) {
        this.couponList = couponList;
    }

    /**
     * Collections and monthly sales are strings too, and they default to null rather than "0".
     */
    public String getCollections() {
        return collections;
    }

    public void setCollections(String collections) {
        this.collections = collections;
    }

    public String getMonthSale() {
        return monthSale;
    }

    public void setMonthSale(String monthSale) {
        this.monthSale = monthSale;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * 
     * 商家评分
     */
    public class Score implements Serializable {

        private static final long serialVersionUID = -765317015886589708L;

        /**
         * All four ratings are strings in whatever format the payload uses; nothing here parses or
         * range-checks them. As a non-static inner class, each Score also carries its Shop
         * reference when serialized.
         */
        private String favorableRate;
        private String descScore;
        private String servScore;
        private String deliverScore;

        public String getFavorableRate() {
            return favorableRate;
        }

        public void setFavorableRate(String favorableRate) {
            this.favorableRate = favorableRate;
        }

        public String getDescScore() {
            return descScore;
        }

        public void setDescScore(String descScore) {
            this.descScore = descScore;
        }

        public String getServScore() {
            return servScore;
        }

        public void setServScore(String servScore) {
            this.servScore = servScore;
        }

        public String getDeliverScore() {
            return deliverScore;
        }

        public void setDeliverScore(String deliverScore) {
            this.deliverScore = deliverScore;
        }

    }
}
