/*
 * Holds the data for a shop's home page. This covers its names, header image and url, description,
 * notice, background image, customer-service contacts and service type, shop type, a shop tag with
 * its jump template and query, and two selection flags. Fields are plain values written and read
 * through accessors, and they have no order or dependency among them. No method derives a value
 * from the stored fields; isOverSeaShop answers false without reading any of them. toString covers
 * only the first group of fields, so logs show only part of the state.
 */
package com.calravo.purchase.microshop.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 店铺首页数据信息
 */
public class ShopDetail implements Serializable {

    private static final long serialVersionUID = -1689579221045475639L;

    /**
     * Accessors for most fields use snake_case names such as getCn_name, while the shop tag and
     * the selection flags use camelCase. Code that finds properties through getter and setter
     * names therefore sees two naming styles, not the field names.
     */
    private String id;
    /**
     * 店铺中文名
     */
    private String cnName;
    /**
     * 店铺头像url
     */
    private String shopHeaderImageUrl;
    /**
     * 店铺头像
     */
    private String shopHeader;
    /**
     * 店铺说明
     */
    private String shopDescription;

    /**
     * 在线联系客服qq
     */
    private ArrayList<String> serviceQq;
    /**
     * 背景url
     */
    private String backImage;
    /**
     * 店铺公告
     */
    private String notice;

    /**
     * 第三方客服id
     */
    private String serviceImId;

    /**
     * 店铺客服地址
     */
    private String chatUrl;

    /**
     * 店铺标签
     */
    private Tag shopTag;

    /**
     * Neither flag is derived from any other field here. Both hold selection state that only their
     * setters change, and both default to false.
     */
    private boolean editModelSelected;

    private boolean showModelSelected;

    /**
     * 在线客服类型
     */
    private int serviceType;

    /**
     * 在线客服首点去的链接
     */
    private String chatNative;

    /**
     * 店铺类型
     */
    private int shopType;

    /**
     * 标签跳转模板
     */
    public static class Tag implements Serializable {


        /**
         * Static nested class, so a Tag can be created and serialized without a ShopDetail.
         * template and query are stored only as strings.
         */
        private static final long serialVersionUID = -1183343348057676138L;
        /**
         * 标签显示文字
         */
        private String tag;
        /**
         * 前缀描述文字
         */
        private String description;
        /**
         * 标签跳转模板
         */
        private String template;
        /**
         * 标签跳转参数
         */
        private String query;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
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
    }

    public String getCn_name() {
        return cnName;
    }

    public void setCn_name(String cn_name) {
        this.cnName = cn_name;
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

    public ArrayList<String> getService_qq() {
        return serviceQq;
    }

    public void setService_qq(ArrayList<String> service_qq) {
        this.serviceQq = service_qq;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Leaves out shopHeader, the service and chat fields, the tag, both flags and shopType, so
        // those values never appear in this output.
        return "ShopDetail [id=" + id + ", cn_name=" + cnName + ", shop_header_image_url="
                + shopHeaderImageUrl + ", shop_description=" + shopDescription + ", service_qq="
                + serviceQq + ", back_image=" + backImage + ", notice=" + notice + "]";
    }

    public String getShop_header() {
        return shopHeader;
    }

    public void setShop_header(String shop_header) {
        this.shopHeader = shop_header;
    }

    public boolean isEditModelSelected() {
        return editModelSelected;
    }

    public void setEditModelSelected(boolean editModelSelected) {
        this.editModelSelected = editModelSelected;
    }

    public boolean isShowModelSelected() {
        return showModelSelected;
    }

    public void setShowModelSelected(boolean showModelSelected) {
        this.showModelSelected = showModelSelected;
    }

    public String getService_im_id() {
        return serviceImId;
    }

    public void setService_im_id(String serviceImId) {
        this.serviceImId = serviceImId;
    }

    public String getChat_url() {
        return chatUrl;
    }

    public void setChat_url(String chatUrl) {
        this.chatUrl = chatUrl;
    }

    public Tag getShopTag() {
        return shopTag;
    }

    public void setShopTag(Tag shopTag) {
        this.shopTag = shopTag;
    }

    /**
     * Shop type as an int; this class defines no meaning for its values, and no method reads it.
     */
    public int getShop_type() {
        return shopType;
    }

    public String getChat_native() {
        return chatNative;
    }

    public void setChat_native(String chatNative) {
        this.chatNative = chatNative;
    }

    /**
     * serviceType is stored apart from chatUrl and chatNative, and this class does not pick
     * between them.
     */
    public int getService_type() {
        return serviceType;
    }

    public void setService_type(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setShop_type(int shopType) {
        this.shopType = shopType;
    }

    /**
     * Returns false for every shop. Neither shopType nor any other field is consulted, so no
     * stored data can make it return true.
     */
    public boolean isOverSeaShop() {
        return false;
    }


}
