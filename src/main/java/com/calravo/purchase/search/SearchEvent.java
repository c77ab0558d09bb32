/*
 * Serializable value object describing a change in the search box: the previous and current text,
 * the text a search starts from, a query string, and two flags, one for switching to the default
 * search page and one for marking a recent-history entry. Every field is set and read through
 * plain setters and getters with no checks, so any string may be null until it is set. toString
 * prints all six fields for logging.
 */
package com.calravo.purchase.search;

import java.io.Serializable;

/**
 * 
 * 搜索显示有变化的事件类
 * 
 */
public class SearchEvent implements Serializable {
    /**
     * Fixed stream version identifier; changing it makes instances serialized under the old value
     * unreadable by Java serialization.
     */
    private static final long serialVersionUID = 6254770152028175312L;
    /** 上一次搜索框内容 */
    private String oldString;
    /** 当前搜索框内容 */
    private String currentString;
    /** 开始搜索内容 */
    private String searchString;
    /**是否切换到搜索默认页*/
    private boolean switchSearchDefaultUI = false;

    public boolean isSwitchSearchDefaultUI() {
        return switchSearchDefaultUI;
    }

    public void setSwitchSearchDefaultUI(boolean switchSearchDefaultUI) {
        this.switchSearchDefaultUI = switchSearchDefaultUI;
    }

    /**关键词查询串*/
    private String query;
    /**是否是最近搜索历史*/
    private boolean history;

    public String getOldString() {
        return oldString;
    }

    public void setOldString(String oldString) {
        this.oldString = oldString;
    }

    public String getCurrentString() {
        return currentString;
    }

    public void setCurrentString(String currentString) {
        this.currentString = currentString;
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public boolean isHistory() {
        return history;
    }

    public void setHistory(boolean history) {
        this.history = history;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so an empty value prints as '' and an unset
        // one as 'null'.
        return "SearchEvent{" +
                "oldString='" + oldString + '\'' +
                ", currentString='" + currentString + '\'' +
                ", searchString='" + searchString + '\'' +
                ", isSwitchSearchDefaultUI=" + switchSearchDefaultUI +
                ", query='" + query + '\'' +
                ", isHistory=" + history +
                '}';
    }
}
