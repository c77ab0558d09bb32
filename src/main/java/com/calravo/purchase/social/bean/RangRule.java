/*
 * Serializable holder for a single shop id string, read and written through getShop_id and
 * setShop_id.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;

public class RangRule implements Serializable {
    
	private static final long serialVersionUID = -4579756442158453301L;
	
	private String shopId;    

    public String getShop_id() {
        return shopId;
    }

    public void setShop_id(String shop_id) {
        this.shopId = shop_id;
    }
}
