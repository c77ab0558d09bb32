/*
 * Placeholder row that carries only a view type string. CouponListModel sets it to
 * CouponExplainHolder's class name so that the header row is routed to that delegate.
 */
package com.calravo.purchase.microshop.coupon.personal.domain;

import com.calravo.core.recycler.ViewTypeProvider;

import java.io.Serializable;

/**
 * 只携带viewType的占位数据
 */
public class NoSenseModel implements ViewTypeProvider, Serializable {

    private static final long serialVersionUID = -3185790896730649692L;

    private String viewType;

    @Override
    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }
}
