/*
 * Serializable search-keyword entry for a shop, holding a shop id, search terms and a type string,
 * with the shop id exposed through the snake_case accessors getShop_id and setShop_id.
 */
package com.calravo.purchase.microshop.bean.response;

import java.io.Serializable;

public class ShopSearchKeyItem implements Serializable {
    private static final long serialVersionUID = 1412120299297887316L;
    /**
     * Under JavaBeans naming the property is shop_id, which comes from the accessors and not from
     * this field name.
     */
    private String shopId;
    private String terms;
    private String type;

    public String getShop_id() {
        return shopId;
    }

    public void setShop_id(String shop_id) {
        this.shopId = shop_id;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
