/*
 * One page of like notices as PageData: likeNoticeList holds the items and getNextQuery reports
 * the stored nextQuery string.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.loader.PageData;

import java.io.Serializable;
import java.util.List;

/**
 * 描述:最新点赞 列表
 */
public class NewLaudData implements PageData, Serializable {

    private static final long serialVersionUID = 2756036524822011631L;

    private List<NewLaudListModel> likeNoticeList;

    private String nextQuery;

    public List<NewLaudListModel> getLikeNoticeList() {
        return likeNoticeList;
    }

    public void setLikeNoticeList(List<NewLaudListModel> likeNoticeList) {
        this.likeNoticeList = likeNoticeList;
    }

    /**
     * No work here; likeNoticeList is returned exactly as set, with no conversion like the one in
     * SlideImageData.parse.
     */
    @Override
    public void parse() {
    }

    @Override
    public String getNextQuery() {
        return nextQuery;
    }

    public void setNextQuery(String nextQuery) {
        this.nextQuery = nextQuery;
    }

    @Override
    public String toString() {
        return "NewLaudData{" +
                "likeNoticeList=" + likeNoticeList +
                ", nextQuery='" + nextQuery + '\'' +
                '}';
    }
}
