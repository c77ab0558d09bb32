/*
 * Serializable value object for one style tag: its tag text, a query and a stat URL, each with a
 * plain getter and setter and no checks, so any field may be null.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;

/**
 * 搜索的风格标签
 */
public class SearchStyleTag implements Serializable {

    private static final long serialVersionUID = 545955444348157090L;

    private String statUrl;

    private String tag;

    private String query;

    public String getStatUrl() {
        return statUrl;
    }

    public void setStatUrl(String statUrl) {
        this.statUrl = statUrl;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

}
