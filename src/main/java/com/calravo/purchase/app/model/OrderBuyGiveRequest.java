package com.calravo.purchase.app.model;

import java.io.Serializable;

/**
 * 优惠活动购买时的请求参数
 */
public class OrderBuyGiveRequest extends OrderRequest implements Serializable {

    private static final long serialVersionUID = -6597153946708058734L;

    /**
     * The only field added over OrderRequest. The inherited toString does not print it.
     */
    private String shop_id;

    /**
     * @return the shop_id
     */
    public String getShop_id() {
        return shop_id;
    }

    /**
     * @param shop_id the shop_id to set
     */
    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

}
