/*
 * Models one shop's part of an order being confirmed: its items, shipping, product, total and
 * coupon fees, promotion title, details and total, shop tags, a coupon and a buy-and-gift
 * activity. Fees are Strings stored as given, and no amount is computed here. The one derived
 * value is fullCutCount, which setItem recalculates from the item list, so the list has to go
 * through setItem for the count to be right. showAll is a display flag that starts false.
 */
package com.calravo.purchase.microshop.bean;

import com.calravo.purchase.app.model.Coupon;
import com.calravo.purchase.app.model.FullCutSalesPromotion;
import com.calravo.purchase.microshop.model.BuyGiveActivity;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderDetailsBuyData implements Serializable {

    private static final long serialVersionUID = -5555931675372902967L;

    /**
     * 商品列表
     */
    private ArrayList<OrderDetailsItem> item;
    /**
     * 运费
     */
    private String shipping_fee;
    /**
     * 当前时间
     */
    private String current;

    /**
     * 购买店铺信息
     */
    private OrderDetailsConfirmShopInfo shop_info;

    /**
     * 商品总价
     */
    private String product_fee;

    /**
     * 订单总金额
     */
    private String total_fee;

    /**
     * 优惠金额
     */
    private String coupon_fee;


    private String marketing_activity_title; // 满减赠标题


    private ArrayList<FullCutSalesPromotion> marketing_activity_detail; // 活动列表


    private ArrayList<String> shop_marketing; // 商店标签

    private String marketing_activity_total_fee; // 满减赠优惠总额

    /**
     * 优惠券优惠项
     */
    private Coupon coupon;

    /**
     * 买赠活动
     */
    BuyGiveActivity buyGiveActivity;

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    /* 是否全部显示 */
    private boolean showAll = false;

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public boolean isShowAll() {
        return showAll;
    }

    public ArrayList<OrderDetailsItem> getItem() {
        return item;
    }

    public void setItem(ArrayList<OrderDetailsItem> item) {
        this.item = item;
        // Recounts right after storing the list so getFullCutCount matches it; a null list makes
        // the loop throw NullPointerException after the field has already been assigned.
        updateFullCutCount();
    }


    public String getProduct_fee() {
        return product_fee;
    }

    public void setProduct_fee(String product_fee) {
        this.product_fee = product_fee;
    }

    public String getShipping_fee() {
        return shipping_fee;
    }

    public void setShipping_fee(String shipping_fee) {
        this.shipping_fee = shipping_fee;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public OrderDetailsConfirmShopInfo getShop_info() {
        return shop_info;
    }

    public void setShop_info(OrderDetailsConfirmShopInfo shop_info) {
        this.shop_info = shop_info;
    }

    public ArrayList<FullCutSalesPromotion> getMarketing_activity_detail() {
        return marketing_activity_detail;
    }

    public void setMarketing_activity_detail(
            ArrayList<FullCutSalesPromotion> marketing_activity_detail) {
        this.marketing_activity_detail = marketing_activity_detail;
    }

    public String getMarketing_activity_title() {
        return marketing_activity_title;
    }

    public void setMarketing_activity_title(String marketing_activity_title) {
        this.marketing_activity_title = marketing_activity_title;
    }

    public String getMarketing_activity_total_fee() {
        return marketing_activity_total_fee;
    }

    public void setMarketing_activity_total_fee(String marketing_activity_total_fee) {
        this.marketing_activity_total_fee = marketing_activity_total_fee;
    }

    public ArrayList<String> getShop_marketing() {
        return shop_marketing;
    }

    public void setShop_marketing(ArrayList<String> shop_marketing) {
        this.shop_marketing = shop_marketing;
    }

    /**
     * Count of items whose type is 1; it starts at 0 and changes only in updateFullCutCount.
     */
    private int fullCutCount;

    /**
     * Counts type 1 items from scratch on every call, e.g. item types 1, 0, 1 give 2. Adding to or
     * removing from the list returned by getItem does not run this again, so the count then keeps
     * its earlier value.
     */
    private void updateFullCutCount() {
        fullCutCount = 0;

        for (OrderDetailsItem product : item) {
            if (product.getType() == 1) {
                fullCutCount++;
            }
        }

    }

    // 类型为1的商品数量
    public int getFullCutCount() {
        return fullCutCount;
    }

    /**
     * The accessors are named buy_give_activity while the field is buyGiveActivity, so bean-style
     * property mapping sees the snake_case name.
     */
    public BuyGiveActivity getBuy_give_activity() {
        return buyGiveActivity;
    }

    public void setBuy_give_activity(BuyGiveActivity buyGiveActivity) {
        this.buyGiveActivity = buyGiveActivity;
    }

    public String getCoupon_fee() {
        return coupon_fee;
    }

    public void setCoupon_fee(String coupon_fee) {
        this.coupon_fee = coupon_fee;
    }

}
