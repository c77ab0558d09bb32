/*
 * Serializable card for one recommended feed shown under a feed detail: the feed's image, user,
 * id, tags and comment count, plus template and query strings, a description, sys and sort values
 * and an id. FeedDetailModel holds a list of these in feedRecommend, and FeedDetailRealModel
 * carries one per recommendation row. The class holds data only; no method here derives anything
 * from the fields.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;
import java.util.List;

public class FeedDetailMoreTopicListModel implements Serializable {
    private static final long serialVersionUID = -6788757679533455753L;
    private String feedImage;
    private UserModel feedUser;
    private String statUrl;
    /**
     * feedId and id are two separate fields; nothing here keeps them in step.
     */
    private String feedId;
    /**
     * Same template and query pair as in FeedBaseMode, declared here directly rather than
     * inherited.
     */
    private String template;
    private String query;
    /**
     * Primitive, so it reads 0 when never set.
     */
    private int commentCount;
    private String description;
    private String sys;
    /**
     * Also 0 when never set.
     */
    private int sort;
    /**
     * Tags of the recommended feed, as FeedTagModel like the detail's own feedTags; null when
     * absent.
     */
    private List<FeedTagModel> tagList;
    private String id;


    public String getFeedImage() {
        return feedImage;
    }

    public void setFeedImage(String feedImage) {
        this.feedImage = feedImage;
    }

    public UserModel getFeedUser() {
        return feedUser;
    }

    public void setFeedUser(UserModel feedUser) {
        this.feedUser = feedUser;
    }

    public String getStatUrl() {
        return statUrl;
    }

    public void setStatUrl(String statUrl) {
        this.statUrl = statUrl;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public List<FeedTagModel> getTagList() {
        return tagList;
    }

    public void setTagList(List<FeedTagModel> tagList) {
        this.tagList = tagList;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSys() {
        return sys;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Prints every field, with feedUser and the tag list shown through their own toString.
     */
    @Override
    public String toString() {
        return "FeedTagListModel{" +
                "feedImage='" + feedImage + '\'' +
                ", feedUser=" + feedUser +
                ", statUrl='" + statUrl + '\'' +
                ", feedId='" + feedId + '\'' +
                ", template='" + template + '\'' +
                ", query='" + query + '\'' +
                ", tagList=" + tagList +
                ", commentCount=" + commentCount +
                ", description='" + description + '\'' +
                ", sys='" + sys + '\'' +
                ", sort=" + sort +
                ", id='" + id + '\'' +
                '}';
    }
}
