/*
 * Carries one coupon record made of string fields (ids, shop, title, limits, face value, time
 * range, two status fields, descriptions, template and query), a selection flag and an int
 * accepted value, and supplies a view type through ViewTypeProvider. getCouponStatusDetail turns
 * couponStatus, not status, into a display label. getRequire_money turns a null amount into an
 * empty string. Most accessors use underscore or altered spellings that differ from the field
 * names, so the property names seen through accessors are the accessor-derived ones.
 */
package com.calravo.purchase.app.model;

import android.text.TextUtils;

import com.calravo.core.recycler.ViewTypeProvider;

import java.io.Serializable;

/**
 * 优惠券Vo对象
 */
public class Coupon implements ViewTypeProvider, Serializable {


    /**
     * Changing this id stops previously serialized Coupon objects from deserializing.
     * CouponResponse has the same number, but the ids are per class, so they do not clash.
     */
    private static final long serialVersionUID = -2713550808044391980L;

    /**
     * None of these scope constants is referenced inside this class.
     */
    public static final String ALL = "all";

    public static final String SHOP = "shop";

    public static final String PRODUCT = "product";

    public static final String CATEGORY = "category";

    /**
     * 优惠券状态常量定义
     */
    public static final String COUPON_STATUS_USED = "COUPON_STATUS_USED";
    public static final String COUPON_STATUS_EXPIRE = "COUPON_STATUS_EXPIRE";
    /**
     * COUPON_STATUS_NORMAL has no case in getCouponStatusDetail, so a normal coupon falls to the
     * default branch and gets an empty label.
     */
    public static final String COUPON_STATUS_NORMAL = "COUPON_STATUS_NORMAL";
    public static final String COUPON_STATUS_SOON_EXPIRE = "COUPON_STATUS_SOON_EXPIRE";

    private String id;
    // 品牌ID
    private String shopId;

    // 品牌名称
    private String shopName;

    // 标题
    private String title;

    // 使用限制说明
    private String limitDescriptionPrice;

    // 使用限制说明
    private String limitDescriptionRange;

    // 面值
    private String faceValue;

    // 使用时间段
    private String startTime;
    /**
     * Both ends of the usage period are plain strings; nothing here parses or compares them.
     */
    private String endTime;

    // 优惠券状态
    private String status;

    // 优惠券编号
    private String couponSn;

    // 优惠券所属用户
    private String userId;

    // 使用订单状态
    private String forOrdersStatus;

    // 使用限制
    private String limitDescription;

    // 提示信息
    private String message;

    // 代表是否已选中
    private boolean selected;

    // 需要满足的最小金额
    private String requireMoney;

    // 优惠券描述
    private String couponDescription;

    // 优惠券描述  template
    private String template;

    // 优惠券描述  query
    private String query;

    // 优惠券适用范围
    private String range;

    // 优惠券描述
    private String couponDesc;

    // 优惠券状态
    private String couponStatus;

    //优惠券店铺名称
    private String shopTitle;

    /**
     * Returned by getViewType; it is null until setViewType is called.
     */
    private String viewType;

    public String getShop_title() {
        return shopTitle;
    }

    public void setShop_title(String shop_title) {
        this.shopTitle = shop_title;
    }

    /**
     * Defaults to 0. Its accessors are spelled getAccpted and setAccpted, so the accessor-derived
     * property name is accpted.
     */
    private int accepted;

    public int getAccpted() {
        return accepted;
    }

    public void setAccpted(int accepted) {
        this.accepted = accepted;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShop_name() {
        return shopName;
    }

    public void setShop_name(String shopName) {
        this.shopName = shopName;
    }

    public String getShop_id() {
        return shopId;
    }

    public void setShop_id(String shopId) {
        this.shopId = shopId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLimit_description_price() {
        return limitDescriptionPrice;
    }

    public void setLimit_description_price(String limitDescriptionPrice) {
        this.limitDescriptionPrice = limitDescriptionPrice;
    }

    public String getLimit_description_range() {
        return limitDescriptionRange;
    }

    public void setLimit_description_range(String limitDescriptionRange) {
        this.limitDescriptionRange = limitDescriptionRange;
    }

    public String getFace_value() {
        return faceValue;
    }

    public void setFace_value(String faceValue) {
        this.faceValue = faceValue;
    }

    public String getStart_time() {
        return startTime;
    }

    public void setStart_time(String startTime) {
        this.startTime = startTime;
    }

    public String getEnd_time() {
        return endTime;
    }

    public void setEnd_time(String endTime) {
        this.endTime = endTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCoupon_sn() {
        return couponSn;
    }

    public void setCoupon_sn(String couponSn) {
        this.couponSn = couponSn;
    }

    public String getUser_id() {
        return userId;
    }

    public void setUser_id(String userId) {
        this.userId = userId;
    }

    public String getFor_orders_status() {
        return forOrdersStatus;
    }

    public void setFor_orders_status(String forOrdersStatus) {
        this.forOrdersStatus = forOrdersStatus;
    }

    public String getLimit_description() {
        return limitDescription;
    }

    public void setLimit_description(String limitDescription) {
        this.limitDescription = limitDescription;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    /**
     * The accessor-derived property name is seleted, while the field is named selected.
     */
    public boolean isSeleted() {
        return selected;
    }


    public void setSeleted(boolean selected) {
        this.selected = selected;
    }

    /**
     * Never returns null: a null requireMoney comes back as "", so callers can test length or
     * concatenate directly. An explicitly set empty or blank string is returned unchanged.
     */
    public String getRequire_money() {
        return requireMoney == null ? "" : requireMoney;
    }

    public void setRequire_money(String requireMoney) {
        this.requireMoney = requireMoney;
    }

    public String getCoupon_description() {
        return couponDescription;
    }

    public void setCoupon_description(String couponDescription) {
        this.couponDescription = couponDescription;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getCoupon_desc() {
        return couponDesc;
    }

    public void setCoupon_desc(String couponDesc) {
        this.couponDesc = couponDesc;
    }

    public String getCoupon_status() {
        return couponStatus;
    }

    public void setCoupon_status(String couponStatus) {
        this.couponStatus = couponStatus;
    }

    /**
     * 返回优惠券状态描述内容
     *
     * @return 优惠券状态详情
     */
    public String getCouponStatusDetail() {

        // Starts as "" so that a null or empty couponStatus skips the switch. The isEmpty guard is
        // needed because switching on a null String throws NullPointerException.
        String couponStatusDetail = "";
        if (!TextUtils.isEmpty(couponStatus)) {
            // Matching is exact and case-sensitive. For example, "COUPON_STATUS_EXPIRE" yields
            // 已过期, while "coupon_status_expire" or any unlisted value yields "".
            switch (couponStatus) {
                case COUPON_STATUS_USED:
                    couponStatusDetail = "已使用";
                    break;
                case COUPON_STATUS_EXPIRE:
                    couponStatusDetail = "已过期";
                    break;
                case COUPON_STATUS_SOON_EXPIRE:
                    couponStatusDetail = "即将过期";
                    break;
                default:
                    couponStatusDetail = "";
                    break;
            }
        }

        return couponStatusDetail;
    }

    /**
     * Serves the ViewTypeProvider contract directly from the stored field, with no default, so it
     * yields null when no view type has been set.
     */
    @Override
    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }
}
