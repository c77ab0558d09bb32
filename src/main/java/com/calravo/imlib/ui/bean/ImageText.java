/*
 * Serializable display card for a product or order chat message.
 * MessageBundleConverter.buildImageText fills it, and ImageTextContent nests it. It stores a type
 * code and preformatted strings. Every accessor passes the value straight through, and several
 * accessors use snake_case names such as getImage_url in place of the field names.
 */
package com.calravo.imlib.ui.bean;

import java.io.Serializable;

public class ImageText implements Serializable {

    private static final long serialVersionUID = 7296731316815197927L;

    //1.商品,2订单
    private int type;
    private String imageUrl;
    private String title;
    /**
     * Empty string for products; for orders it is "订单编号:" followed by the bundle's order_number
     * value.
     */
    private String subTitle;
    private String description;
    /**
     * Holds display text, not a number: buildImageText stores "价格:￥12.5" when good_prices is
     * "12.5".
     */
    private String price;
    private String url;
    /**
     * Only the order branch of buildImageText sets this, so product cards leave it null.
     */
    private String orderTime;

    public String getOrder_time() {
        return orderTime;
    }

    public void setOrder_time(String orderTime) {
        this.orderTime = orderTime;
    }

    /**
     * 1 for a product card and 2 for an order card, as buildImageText sets it; other values are
     * stored unchecked.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImage_url() {
        return imageUrl;
    }

    public void setImage_url(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return subTitle;
    }

    public void setSub_title(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "ImageText{" +
                "type=" + type +
                ", image_url='" + imageUrl + '\'' +
                ", title='" + title + '\'' +
                ", sub_title='" + subTitle + '\'' +
                ", description='" + description + '\'' +
                ", price='" + price + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
