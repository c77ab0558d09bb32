/*
 * Serializable base holding a template, a query and a classType string for one part of a feed's
 * content; FeedImageModel extends it, and its create factory sets classType to "IMAGE".
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;

public class FeedBaseMode implements Serializable {

    private static final long serialVersionUID = 6153310885993841426L;

    private String template;

    private String query;

    /**
     * 类型,当前是TEXT类型，还是IMAGE类型
     */
    private String classType;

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

    public String getClassType() {
        return classType;
    }

    /**
     * The value is stored as given; FeedDetailModel.parse reads the JSON key of the same name and
     * matches it case-sensitively against "TEXT", "IMAGE" and "PRODUCT".
     */
    public void setClassType(String classType) {
        this.classType = classType;
    }

}
