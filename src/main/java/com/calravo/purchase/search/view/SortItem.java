/*
 * Holds a brand row's display name and the sort key whose first character SortAdapter uses to
 * group rows.
 */
package com.calravo.purchase.search.view;

/**
 * 排序模型
 * 
 * 
 */
public class SortItem {
    private String name;
    private String sortKey;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

}
