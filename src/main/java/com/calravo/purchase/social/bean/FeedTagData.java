/*
 * Holds one top tag of the feed: its name, its id, the query string to call when it is opened, a
 * statistics URL and an int sort value. Each getter and setter reads or writes one field with no
 * checks, and toString prints all five fields for logs.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;

public class FeedTagData implements Serializable {
    /**
     * 顶部标签名称
     */
    private String topTagName;
    /**
     * 顶部标签id
     */
    private String topTagId;
    /**
     * 跳转接口链接
     */
    private String query;
    /**
     * 埋点连接
     */
    private String statUrl;
    /**
     * 是否让你们选中
     */
    private int sort;

    public String getTopTagName() {
        return topTagName;
    }

    public void setTopTagName(String topTagName) {
        this.topTagName = topTagName;
    }

    public String getTopTagId() {
        return topTagId;
    }

    public void setTopTagId(String topTagId) {
        this.topTagId = topTagId;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getStatUrl() {
        return statUrl;
    }

    public void setStatUrl(String statUrl) {
        this.statUrl = statUrl;
    }

    /**
     * sort is a primitive int, so an entry whose value was never set reads as 0, while the four
     * String fields read as null.
     */
    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public String toString() {
        return "FeedTagData{" +
                "topTagName='" + topTagName + '\'' +
                ", topTagId='" + topTagId + '\'' +
                ", query='" + query + '\'' +
                ", statUrl='" + statUrl + '\'' +
                ", sort=" + sort +
                '}';
    }
}
