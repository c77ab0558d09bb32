/*
 * Holds one page of coupons plus the query for the next page. The list model reads the coupons,
 * and paging uses hasNextPage and getNext_query to decide whether to continue.
 */
package com.calravo.purchase.microshop.coupon.personal.domain;

import com.calravo.purchase.app.model.Coupon;
import com.calravo.purchase.qa.domain.common.PagedData;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 优惠券列表的返回数据
 */
public class CouponData implements PagedData, Serializable {

    private static final long serialVersionUID = 7833086293195362957L;

    private List<Coupon> couponList;
    private Map<String, String> nextQuery;

    /**
     * Writes the same field as setNext_query, so whichever of the two setters runs last wins.
     */
    public void setPage(Map<String, String> page) {
        this.nextQuery = page;
    }

    public List<Coupon> getCoupon_list() {
        return couponList;
    }

    public void setCoupon_list(List<Coupon> couponList) {
        this.couponList = couponList;
    }

    public void setNext_query(Map<String, String> nextQuery) {
        this.nextQuery = nextQuery;
    }

    @Override
    public boolean hasNextPage() {
        // Null and empty both end paging; for example, an empty map {} gives false.
        return nextQuery != null && nextQuery.size() > 0;
    }

    @Override
    public Map<String, String> getNext_query() {
        return nextQuery;
    }
}
