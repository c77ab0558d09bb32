/*
 * One page of comment notices as PageData: commentNoticeList holds the items and getNextQuery
 * reports the stored nextQuery string to PageData callers.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.loader.PageData;

import java.io.Serializable;
import java.util.List;

/**
 * 描述:评论
 */
public class NewCommentData implements PageData, Serializable {
	private static final long serialVersionUID = -8804953711769970988L;

	private List<NewCommentListModel> commentNoticeList;
    
    private String nextQuery;

    public List<NewCommentListModel> getCommentNoticeList() {
        return commentNoticeList;
    }

    public void setCommentNoticeList(List<NewCommentListModel> commentNoticeList) {
        this.commentNoticeList = commentNoticeList;
    }

    /**
     * Does nothing: the list already holds typed NewCommentListModel objects, so no conversion
     * runs, unlike SlideImageData.parse.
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
        return "NewCommentData{" +
                "commentNoticeList=" + commentNoticeList +
                ", nextQuery='" + nextQuery + '\'' +
                '}';
    }
}
