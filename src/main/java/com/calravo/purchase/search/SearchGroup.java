/*
 * Serializable group of search suggestions, holding a name, a keyword list, a banner list and a
 * flag that marks the group as search history. addKeyword appends only when a keyword list has
 * already been set, so keywords added before setKeywordList are dropped.
 */
package com.calravo.purchase.search;

import com.calravo.purchase.app.model.Banner;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchGroup implements Serializable {

    /**
     * Fixed stream version identifier; changing it makes instances serialized under the old value
     * unreadable.
     */
    private static final long serialVersionUID = -3304859586342683172L;
    private String groupName;
    private ArrayList<Banner> bannerList;

    public ArrayList<Banner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(ArrayList<Banner> bannerList) {
        this.bannerList = bannerList;
    }

    private ArrayList<String> keywordList;
    /**
     * Groups are not history unless setHistory(true) is called.
     */
    private boolean isHistory = false;

    public boolean isHistory() {
        return isHistory;
    }

    public void setHistory(boolean history) {
        isHistory = history;
    }

    public String getGroupName() {
        return groupName;
    }

    public void addKeyword(String keyword) {
        if(keywordList != null) {
            keywordList.add(keyword);
        }
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ArrayList<String> getKeywordList() {
        return keywordList;
    }

    public void setKeywordList(ArrayList<String> keywordList) {
        this.keywordList = keywordList;
    }

    @Override
    public String toString() {
        // The banner list is left out of this text.
        return "SearchGroup [groupName=" + groupName + ", keywordList=" + keywordList + ", isHistory=" + isHistory + "]";
    }

}
