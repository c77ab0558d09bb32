package com.calravo.purchase.microshop.viewbean.base;

import com.calravo.purchase.CalravoApplication;

/**
 * One row of a list built from protocol data (cart, order list, refund list). Its type says which
 * view shows it.
 */
public class BaseViewBean {

    private final ViewBeanType viewBeanType = new ViewBeanType();

    public ViewBeanType getViewBeanType() {
        return viewBeanType;
    }

    /** The same type, under the name the order-list rows use. */
    public ViewBeanType getViewType() {
        return viewBeanType;
    }

    /** The same type, under the name the order-list rows use. */
    public ViewBeanType getInfo() {
        return viewBeanType;
    }

    protected static int getColor(int colorRes) {
        return CalravoApplication.getAppContext().getResources().getColor(colorRes);
    }
}
