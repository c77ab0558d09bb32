/*
 * Holds one purchased item of an order-details payload: product, SKU, shop and cart-version
 * identifiers, count and price as strings, display data such as title, head image and SKU values,
 * an error status and message for the item, and marketing, freight and tracking fields. Every
 * member is a plain field with a getter and setter, and no method derives or checks a value.
 * Accessors are named in snake_case (getProduct_id, getSku_values) over camelCase fields. Anything
 * that maps by JavaBean property names therefore sees product_id, sku_values and so on, and
 * renaming an accessor changes that name.
 */
package com.calravo.purchase.microshop.bean;

import java.io.Serializable;

/**
 * 订单详情的，支付商品信息
 *
 */
public class OrderDetailsItem implements Serializable {
    /**
     * Fixed serialization id; reshaping fields incompatibly stops previously serialized instances
     * from being read back.
     */
    private static final long serialVersionUID = -7531437441477805044L;

    /**
     * Identifiers, count and prices are kept as strings, so no numeric range or format is checked
     * here.
     */
    private String productId; // 商品标识
    private String changePrice; // 变价提示

    private String count; // 商品数量

    private String skuId; // sku标识

    private String shopId; // 店铺标识

    private String cartVersion; // 商品版本

    public MessageTag getMessageTag() {
        return messageTag;
    }

    public void setMessageTag(MessageTag messageTag) {
        this.messageTag = messageTag;
    }

    private MessageTag messageTag;

    public String getChangePrice() {
        return changePrice;
    }

    public void setChangePrice(String changePrice) {
        this.changePrice = changePrice;
    }

    /**
     * Per-item error code, paired with message; both stay null until a setter fills them.
     */
    private String status; // 商品信息错误码

    private String message;

    public String getProduct_id() {
        return productId;
    }

    public void setProduct_id(String productId) {
        this.productId = productId;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSku_id() {
        return skuId;
    }

    public void setSku_id(String skuId) {
        this.skuId = skuId;
    }

    public String getShop_id() {
        return shopId;
    }

    public void setShop_id(String shopId) {
        this.shopId = shopId;
    }

    public String getCart_version() {
        return cartVersion;
    }

    public void setCart_version(String cartVersion) {
        this.cartVersion = cartVersion;
    }

    public String getSku_values() {
        return skuValues;
    }

    public void setSku_values(String skuValues) {
        this.skuValues = skuValues;
    }

    public String getOverdue() {
        return overdue;
    }

    public void setOverdue(String overdue) {
        this.overdue = overdue;
    }

    public String getSales_price() {
        return salesPrice;
    }

    public void setSales_price(String salesPrice) {
        this.salesPrice = salesPrice;
    }

    public String getCn_title() {
        return cnTitle;
    }

    public void setCn_title(String cnTitle) {
        this.cnTitle = cnTitle;
    }

    public String getImage_urls_head() {
        return imageUrlsHead;
    }

    public void setImage_urls_head(String imageUrlsHead) {
        this.imageUrlsHead = imageUrlsHead;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * These fields are declared after their accessors; their position has no effect on behaviour.
     */
    private String skuValues;
    private String overdue;
    private String salesPrice;
    private String cnTitle;
    private String imageUrlsHead;
    private String version;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "OrderDetailsItem [product_id=" + productId + ", count=" + count + ", sku_id=" + skuId + ", shop_id="
                + shopId + ", cart_version=" + cartVersion + ", status=" + status + ", message=" + message
                + ", sku_values=" + skuValues + ", overdue=" + overdue + ", sales_price=" + salesPrice + ", cn_title="
                + cnTitle + ", image_urls_head=" + imageUrlsHead + ", version=" + version + "]";
    }


    /**
     * type and marketingType are ints, so they read 0 until set; this class does not fix their
     * meaning.
     */
    private int type;
    private String fullCutTitle;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFullCutTitle() {
        return fullCutTitle;
    }

    public void setFullCutTitle(String fullCutTitle) {
        this.fullCutTitle = fullCutTitle;
    }

    private int marketingType;

    public int getMarketingType() {
        return marketingType;
    }

    public void setMarketingType(int marketingType) {
        this.marketingType = marketingType;
    }


    /**
     * Backed by the needBlodLine field, which reads false until setIsNeedBlodLine is called.
     */
    public boolean isNeedBlodLine() {
        return needBlodLine;
    }

    public void setIsNeedBlodLine(boolean needBlodLine) {
        this.needBlodLine = needBlodLine;
    }

    private boolean needBlodLine;

    /**
     * staticsId is a String here, while OrderProductRequestBean keeps staticsId as an int, so
     * copying between them needs a conversion.
     */
    private String staticsId;

    public String getStatics_id() {
        return staticsId;
    }

    public void setStatics_id(String staticsId) {
        this.staticsId = staticsId;
    }

    private String trackId;

    public String getTrack_id() {
        return trackId;
    }

    public void setTrack_id(String trackId) {
        this.trackId = trackId;
    }

    /**
     * freightStatus is an int that reads 0 until set and is stored with freightDesc as its text;
     * neither is checked here.
     */
    private int freightStatus;
    private String freightDesc;

    public int getFreight_status() {
        return freightStatus;
    }

    public void setFreight_status(int freightStatus) {
        this.freightStatus = freightStatus;
    }

    public String getFreight_desc() {
        return freightDesc;
    }

    public void setFreight_desc(String freightDesc) {
        this.freightDesc = freightDesc;
    }
}
