/*
 * Product card message built on TextMessage whose card data is a JSON string in extra. After the
 * parent parse, parseContent decodes extra as an ImageTextContent and records the card type. For
 * type 1 with native info, it also copies the product name, price and URL. createWithContent
 * creates an outgoing message that holds the given string as extra.
 */
package com.calravo.imlib.core.message;

import com.calravo.core.utils.json.JsonUtils;
import com.calravo.imlib.ui.bean.ImageTextContent;
import com.calravo.imlib.ui.bean.NativeInfo;

/**
 * 商品消息
 */
public class ProductMessage extends TextMessage {
    private int cardType;

    private String productUrl; // 商品地址
    private String productName; // 商品名称
    private String productPrice; // 商品价格
    /**
     * parseContent does not fill this; only setCount changes it.
     */
    private int count; // 商品数量
    private NativeInfo nativeInfo;

    @Override
    public String toJson() {
        return super.toJson();
    }

    @Override
    public JSONContent parseContent() {
        JSONContent content = super.parseContent();
        parseNativeInfo();
        return content;
    }

    private void parseNativeInfo() {
        // When extra does not parse to an object, the fields keep earlier values.
        ImageTextContent textContent = JsonUtils.fromJson(getExtra(), ImageTextContent.class);
        if (textContent == null) {
            return;
        }
        cardType = textContent.getType();
        // Only type 1 with native info copies the product fields. For example, a parsed type 0
        // card sets cardType to 0 and leaves the name, price, URL and nativeInfo unchanged.
        if (textContent.getType() == 1 && textContent.getNative_info() != null) {
            nativeInfo = textContent.getNative_info();
            setProductName(nativeInfo.getProductName());
            setProductPrice(nativeInfo.getProductPrice());
            setProductUrl(nativeInfo.getProductUrl());
        }
    }

    @Override
    public Type getMessageType() {
        return Type.PRODUCT;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The layout of the card: 0 the plain card, 1 the second card type.
     */
    public int getCardType() {
        return cardType;
    }

    public NativeInfo getNativeInfo() {
        return nativeInfo;
    }

    public void setNativeInfo(NativeInfo nativeInfo) {
        this.nativeInfo = nativeInfo;
    }

    public static ProductMessage createWithContent(String productUrl) {
        ProductMessage productMessage = new ProductMessage();
        // The argument is stored as extra, the string that parseContent later decodes as card
        // JSON. The message starts as SEND with send status CREATE, the current time and an empty
        // UserInfo.
        productMessage.setExtra(productUrl);
        productMessage.setDirection(Direction.SEND);
        productMessage.setTime(System.currentTimeMillis());
        productMessage.setUserInfo(new UserInfo());
        productMessage.setSendStatus(Status.CREATE);
        return productMessage;
    }

}
