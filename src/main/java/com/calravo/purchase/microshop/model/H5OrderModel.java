/*
 * Serializable holder for a title, icon URL, template, query and non-payment count, with plain
 * accessors; only the count uses an underscored name (getCount_non_payment).
 */
package com.calravo.purchase.microshop.model;

import java.io.Serializable;

public class H5OrderModel implements Serializable {

    private static final long serialVersionUID = 9110672051858319789L;

    private String title;

    private String iconUrl;

    /**
     * A primitive int, so an object never given a count reports 0 rather than null.
     */
    private int countNonPayment;

    /**
     * Unlike BuyGiveActivity.getTemplate, no default is filled in, so getTemplate returns null
     * until it is set.
     */
    private String template;

    private String query;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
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

    public int getCount_non_payment() {
        return countNonPayment;
    }

    public void setCount_non_payment(int countNonPayment) {
        this.countNonPayment = countNonPayment;
    }


}
