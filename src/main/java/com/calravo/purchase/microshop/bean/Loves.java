/*
 * Describes one recommended product: shop id, Chinese title, original and sale prices, product id,
 * category id, version and the head part of an image address. Prices are Strings, so comparing or
 * adding them needs parsing by the caller. Data keeps a list of these as its recommendations.
 */
package com.calravo.purchase.microshop.bean;

import java.io.Serializable;

public class Loves implements Serializable {

    /**
     * A serial version of 1 still fixes the serialized form; changing it stops earlier serialized
     * instances from loading.
     */
    private static final long serialVersionUID = 1L;
    /**
     * shopId
     */
    private String shop_id;
    /**
     * 中文标题
     */
    private String cn_title;
    /**
     * 原价
     */
    private String original_price;
    /**
     * 售价
     */
    private String sales_price;
    /**
     * 商品id
     */
    private String product_id;

    /**
     * 商品类别id
     */
    private String cid;
    /**
     * 版本号
     */
    private String version;
    /**
     * 商品图片的头
     */
    private String image_url_head;

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getCn_title() {
        return cn_title;
    }

    public void setCn_title(String cn_title) {
        this.cn_title = cn_title;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public String getSales_price() {
        return sales_price;
    }

    public void setSales_price(String sales_price) {
        this.sales_price = sales_price;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns only the stored head part of the image address; nothing in this class joins it with
     * a file name.
     */
    public String getImage_url_head() {
        return image_url_head;
    }

    public void setImage_url_head(String image_url_head) {
        this.image_url_head = image_url_head;
    }

}
