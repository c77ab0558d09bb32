/*
 * Carries one text telling how long an order stays valid, stored as given and null until set.
 */
package com.calravo.purchase.microshop.bean;

import java.io.Serializable;

public class NoticeBean implements Serializable {

    private static final long serialVersionUID = -6794787932677001832L;

    /**
     * 订单有效期提示文案
     */
    private String order_validity_notice;

    public String getOrder_validity_notice() {
        return order_validity_notice;
    }

    public void setOrder_validity_notice(String order_validity_notice) {
        this.order_validity_notice = order_validity_notice;
    }
}
