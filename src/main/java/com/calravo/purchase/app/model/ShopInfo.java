/*
 * Serializable record of a shop's profile: names, header image and description, background image,
 * notice, rating scale strings, chat and IM contacts, star level, shop type, shipping origin, a
 * favourite flag and an optional brand story. Getters and setters use snake_case names over
 * camelCase fields, for example getShop_header reads shopHeader and getDesc_scale reads descScale.
 * The shop type code drives isOverSeaShop, and the nested BrandStory reports through hasData
 * whether it has both a title and a description.
 */
package com.calravo.purchase.app.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopInfo implements Serializable {

    /**
     * Fixed serialization version; changing it makes data serialized with the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 3106733851366053564L;
    private String cnName;
    /**
     * The getter returns this list object itself, so changes made by callers also change this
     * shop.
     */
    private ArrayList<String> serviceQq;
    private String descScale;
    private String servScale;
    private String shipScale;
    private String perfactScale;
    private String shopHeader;// 店铺名
    private String shopHeaderImageUrl;// 店铺图片
    private String shopDescription;// 店铺描述
    private String backImage;// 头部背景图
    private String notice;
    private String serviceImId;// im号
    private String chatUrl;
    private String chatNative;
    /**
     * These int fields default to 0 when never set; for shopType that means isOverSeaShop returns
     * false.
     */
    private int serviceType;// im对应的类型
    private int level;// 店铺星级
    private int shopType;// 店铺类型
    private String delivery;// 发货地
    private String serviceCcIm;

    private boolean isFav;//是否收藏
    private BrandStory brandStory;

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public String getPerfact_scale() {
        return perfactScale;
    }

    public void setPerfact_scale(String perfact_scale) {
        this.perfactScale = perfact_scale;
    }

    public String getDesc_scale() {
        return descScale;
    }

    public void setDesc_scale(String desc_scale) {
        this.descScale = desc_scale;
    }

    public String getServ_scale() {
        return servScale;
    }

    public void setServ_scale(String serv_scale) {
        this.servScale = serv_scale;
    }

    public String getShip_scale() {
        return shipScale;
    }

    public void setShip_scale(String ship_scale) {
        this.shipScale = ship_scale;
    }

    public ArrayList<String> getService_qq() {
        return serviceQq;
    }

    public void setService_qq(ArrayList<String> service_qq) {
        this.serviceQq = service_qq;
    }

    public String getCn_name() {
        return cnName;
    }

    public void setCn_name(String cn_name) {
        this.cnName = cn_name;
    }

    public String getShop_header() {
        return shopHeader;
    }

    /**
     * The parameter is called shop_name but is stored as the shop header.
     */
    public void setShop_header(String shop_name) {
        this.shopHeader = shop_name;
    }

    public String getShop_header_image_url() {
        return shopHeaderImageUrl;
    }

    public void setShop_header_image_url(String shop_header_image_url) {
        this.shopHeaderImageUrl = shop_header_image_url;
    }

    public String getShop_description() {
        return shopDescription;
    }

    public void setShop_description(String shop_description) {
        this.shopDescription = shop_description;
    }

    public String getBack_image() {
        return backImage;
    }

    public void setBack_image(String back_image) {
        this.backImage = back_image;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getService_im_id() {
        return serviceImId;
    }

    public void setService_im_id(String service_Im_id) {
        this.serviceImId = service_Im_id;
    }

    public String getChat_url() {
        return chatUrl;
    }

    public void setChat_url(String chat_url) {
        this.chatUrl = chat_url;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getShop_type() {
        return shopType;
    }

    public void setShop_type(int shopType) {
        this.shopType = shopType;
    }

    /**
     * 是否是海外店铺
     */
    public boolean isOverSeaShop() {
        // Only type code 3 counts as an overseas shop; every other value, including the default 0,
        // returns false.
        return shopType == 3;
    }

    /**
     * Defaults to false until setIsFav is called.
     */
    public boolean getIsFav() {
        return isFav;
    }

    public void setIsFav(boolean isFav) {
        this.isFav = isFav;
    }

    public BrandStory getBrandStory() {
        return brandStory;
    }

    public void setBrandStory(BrandStory brandStory) {
        this.brandStory = brandStory;
    }


    public int getService_type() {
        return serviceType;
    }

    public void setService_type(int service_type) {
        this.serviceType = service_type;
    }

    public String getChat_native() {
        return chatNative;
    }

    public void setChat_native(String chat_native) {
        this.chatNative = chat_native;
    }

    public String getService_cc_im() {
        return serviceCcIm;
    }

    public void setService_cc_im(String service_cc_im) {
        this.serviceCcIm = service_cc_im;
    }

    /**
     * A static nested class, so it needs no ShopInfo instance and serializes with its own version
     * constant.
     */
    public static class BrandStory implements Serializable {
        private static final long serialVersionUID = 7978767334025917071L;
        /**
         * 1.title：品牌故事栏目名称 2.description：品牌故事文章摘要
         * */
        private String title;
        private String description;
        private String template;
        private String query;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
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
         * True only when both title and description are non-null and non-empty; template and query
         * are not checked. For example, title "Story" with description "" gives false.
         */
        public boolean hasData() {
            return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(description);
        }
    }
}
