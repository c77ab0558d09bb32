/*
 * Pairs a shop id with a list of coupon ids held as strings, exposed through the property names
 * shop_id and coupon_list; neither value is validated.
 */
package com.calravo.purchase.microshop.bean.response;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopCoupon4ReqData implements Serializable {
    
    private static final long serialVersionUID = -5433228209027240803L;
    
    private String shopId;
    
    private ArrayList<String> couponList;
    
    public String getShop_id() {
        return shopId;
    }
    
    public void setShop_id(String shop_id) {
        this.shopId = shop_id;
    }
    
    public ArrayList<String> getCoupon_list() {
        return couponList;
    }
    
    public void setCoupon_list(ArrayList<String> coupon_list) {
        this.couponList = coupon_list;
    }
    
}
