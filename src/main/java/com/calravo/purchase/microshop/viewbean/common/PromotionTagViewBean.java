package com.calravo.purchase.microshop.viewbean.common;

import com.calravo.purchase.microshop.viewbean.base.BaseViewBean;
import com.calravo.purchase.microshop.viewbean.base.ViewBeanType;

/**
 * A promotion row (full cut, coupon, red packet, sales tip): its text, the page it opens
 * (template and query) and whether its "continue to buy" button is offered.
 */
public class PromotionTagViewBean extends BaseViewBean {

    private String desc;
    private final String template;
    private final String query;
    private boolean enable;

    public PromotionTagViewBean(ViewBeanType.Scene scene, ViewBeanType.Entity entity, String desc,
            String template, String query, boolean enable) {
        getViewBeanType().setScene(scene);
        getViewBeanType().setEntity(entity);
        this.desc = desc;
        this.template = template;
        this.query = query;
        this.enable = enable;
    }

    public String getDesc() {
        return desc;
    }

    public void setText(String text) {
        this.desc = text;
    }

    public String getTemplate() {
        return template;
    }

    public String getQuery() {
        return query;
    }

    public boolean isEnable() {
        return enable;
    }

    /** Inactive once the promotion is reached: the button to buy more is no longer offered. */
    public void setActive(boolean active) {
        this.enable = active;
    }
}
