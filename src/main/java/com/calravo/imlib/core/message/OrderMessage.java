/*
 * Order card message built on TextMessage; the card data arrives as a JSON string in extra.
 * parseContent runs the parent parse and then decodes extra as an ImageTextContent. It records the
 * content's type as cardType and, for type 1 with native info, copies the order number, price,
 * time and product URL into fields. createWithContent builds an outgoing message whose extra is
 * the given string.
 */
package com.calravo.imlib.core.message;

import com.calravo.core.utils.json.JsonUtils;
import com.calravo.imlib.ui.bean.ImageTextContent;
import com.calravo.imlib.ui.bean.NativeInfo;

/**
 * 订单消息
 */
public class OrderMessage extends TextMessage {
    private int cardType;

    private String orderSn; // 订单单号
    private String productPrice; // 商品价格
    private String orderTime; // 下单时间
    private String productUrl; // 商品地址
    /**
     * parseContent never fills this; only setQuantity changes it.
     */
    private int quantity; // 购买数量
    /**
     * Set only by parseContent for card type 1 or by setNativeInfo; it stays null otherwise.
     */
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
        // When extra does not parse to an object, nothing is read.
        ImageTextContent textContent = JsonUtils.fromJson(getExtra(), ImageTextContent.class);
        if (textContent == null) {
            return;
        }
        cardType = textContent.getType();
        // cardType is updated for every parsed card, but the order fields are copied only for type
        // 1 with native info. For example, type 0 sets cardType to 0 and leaves nativeInfo and the
        // order fields as they were.
        if (textContent.getType() == 1 && textContent.getNative_info() != null) {
            nativeInfo = textContent.getNative_info();
            setOrderSn(nativeInfo.getOrderSn());
            setProductPrice(nativeInfo.getProductPrice());
            setOrderTime(nativeInfo.getOrderTime());
            setProductUrl(nativeInfo.getProductUrl());
        }
    }

    @Override
    public Type getMessageType() {
        return Type.ORDER;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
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

    public static OrderMessage createWithContent(String order) {
        OrderMessage productMessage = new OrderMessage();
        // The raw string goes straight into extra and is not parsed until parseContent runs. The
        // message starts as SEND with send status CREATE, the current time and an empty UserInfo.
        productMessage.setExtra(order);
        productMessage.setDirection(Direction.SEND);
        productMessage.setTime(System.currentTimeMillis());
        productMessage.setUserInfo(new UserInfo());
        productMessage.setSendStatus(Status.CREATE);
        return productMessage;
    }

}
