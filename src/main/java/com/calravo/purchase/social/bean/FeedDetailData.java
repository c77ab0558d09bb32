/*
 * Page payload for one feed detail screen, holding the detail model, a comment list, a follow
 * status and the query for the next page. As a PageData it is expected to be parsed once loaded:
 * parse forwards to FeedDetailModel.parse, which turns the detail's raw content strings into typed
 * objects.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.loader.PageData;

import java.io.Serializable;

public class FeedDetailData implements PageData, Serializable {
    private static final long serialVersionUID = 4943331896933628693L;
    private FeedDetailModel feedDetailModel;
    private CommentListModel commentListModel;
    /**
     * Null until setNextQuery is called; getNextQuery returns it unchanged.
     */
    private String nextQuery;
    /**
     * 0 until set.
     */
    private int followStatus;


    public FeedDetailModel getFeedDetailModel() {
        return feedDetailModel;
    }

    public void setFeedDetailModel(FeedDetailModel feedDetailModel) {
        this.feedDetailModel = feedDetailModel;
    }

    @Override
    public void parse() {
        // A payload without a detail node is left as is rather than failing.
        if (feedDetailModel != null) {
            feedDetailModel.parse();
        }

    }

    public void setNextQuery(String query) {
        this.nextQuery = query;
    }

    @Override
    public String getNextQuery() {
        return this.nextQuery;
    }

    public CommentListModel getCommentListModel() {
        return commentListModel;
    }

    public void setCommentListModel(CommentListModel commentListModel) {
        this.commentListModel = commentListModel;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    /**
     * followStatus is not part of the printed form.
     */
    @Override
    public String toString() {
        return "FeedDetailData{" +
                "feedDetailModel=" + feedDetailModel +
                ", commentListModel=" + commentListModel +
                ", nextQuery='" + nextQuery + '\'' +
                '}';
    }
}
