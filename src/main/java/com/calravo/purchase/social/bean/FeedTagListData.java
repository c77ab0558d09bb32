/*
 * Carries one page of a tag's feed: the list of feed cards, the tag header info, the query for the
 * following page and an image URL stored as noneTagImgURL. As a PageData it hands the loader
 * getNextQuery for paging, while parse derives nothing.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.loader.PageData;

import java.io.Serializable;
import java.util.List;

public class FeedTagListData implements PageData, Serializable {
    private static final long serialVersionUID = -7168140847440593878L;

    private List<FeedTagListModel> feedList;

    private FeedTagListInfo tagInfo;

    private String nextQuery;

    private String noneTagImgURL;

    public List<FeedTagListModel> getFeedList() {
        return feedList;
    }

    public void setFeedList(List<FeedTagListModel> feedList) {
        this.feedList = feedList;
    }


    public FeedTagListInfo getTagInfo() {
        return tagInfo;
    }

    public void setTagInfo(FeedTagListInfo tagInfo) {
        this.tagInfo = tagInfo;
    }

    public String getNoneTagImgURL() {
        return noneTagImgURL;
    }

    public void setNoneTagImgURL(String noneTagImgURL) {
        this.noneTagImgURL = noneTagImgURL;
    }

    /**
     * Empty body: no field is computed from another, so a loader calling parse leaves the page
     * unchanged.
     */
    @Override
    public void parse() {
    }

    public void setNextQuery(String query) {
        this.nextQuery = query;
    }

    /**
     * Returns whatever setNextQuery stored, and null until that setter has run.
     */
    @Override
    public String getNextQuery() {
        return nextQuery;
    }

    @Override
    public String toString() {
        return "FeedTagListData{" +
                "feedList=" + feedList +
                ", tagInfo=" + tagInfo +
                ", nextQuery='" + nextQuery + '\'' +
                ", noneTagImgURL='" + noneTagImgURL + '\'' +
                '}';
    }
}
