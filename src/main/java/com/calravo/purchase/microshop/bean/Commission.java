/*
 * Holds commission info for a product: a description text and the commission value as a String,
 * plus older title and content fields marked deprecated. The deprecated accessors still read and
 * write their fields, so old callers compile with a warning and keep working.
 */
package com.calravo.purchase.microshop.bean;

import java.io.Serializable;

/**
 * 佣金信息
 */
public class Commission implements Serializable {

    private static final long serialVersionUID = 4318577969575174624L;

    @Deprecated
    private String title;

    @Deprecated
    private String content;

    /**
     * 描述文案
     */
    private String description;

    /**
     * 商品佣金
     */
    private String value;

    @Deprecated
    public String getTitle() {
        return title;
    }

    @Deprecated
    public void setTitle(String title) {
        this.title = title;
    }

    @Deprecated
    public String getContent() {
        return content;
    }

    @Deprecated
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Output covers only title and content; description and value do not appear in it.
        return "Commission [title=" + title + ", content=" + content + "]";
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
