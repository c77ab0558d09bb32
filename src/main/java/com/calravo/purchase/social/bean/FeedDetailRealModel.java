/*
 * One row of a feed detail list, whose kind is given by itemType as one of the FEED_DETAIL_*
 * constants 0 to 6. The trailing notes on the fields tie each field to a row type: user to 0,
 * feedTags to 2, likeModelList to 3, comment to 4, feedRecommend to 5 and dividingLine to 6.
 * content is an untyped body, and sourceTag, statUrl, commentCount and followStatus carry no type
 * note.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;
import java.util.List;

public class FeedDetailRealModel implements Serializable {

    private static final long serialVersionUID = 7054571710649524810L;

    // 顶部user显示信息
    public static final int FEED_DETAIL_USER = 0;
    // 圈子分享的图片和文字，包含处理商品热点的图片
    public static final int FEED_DETAIL_IMAGE_TEXT = 1;
    // 处理商品热点 无处可去的item
    public static final int FEED_DETAIL_TAG = 2;
    // 赞
    public static final int FEED_DETAIL_LIKE = 3;
    // 评论
    public static final int FEED_DETAIL_COMMENT = 4;
    // 更多晒单
    public static final int FEED_DETAIL_RECOMMEND = 5;
    // 晒单详情也显示分割线的时候
    public static final int FEED_DETAIL_DIVIDING_LINR = 6;

    private UserModel user;// 类型 0
    /**
     * Untyped, so a reader must know the row type before casting what it holds.
     */
    private Object content;
    /**
     * Stored as an int, 0 when unset.
     */
    private int dividingLine;// 类型 6
    private List<FeedTagModel> feedTags;// 类型 2
    private List<LikeModel> likeModelList;// 类型 3
    private CommentModel comment;// 类型 4
    private FeedDetailMoreTopicListModel feedRecommend;// 类型5
    private String sourceTag;
    private String statUrl;
    /**
     * An int here, whereas FeedListModel keeps its comment count as a long.
     */
    private int commentCount;
    private int followStatus;

    /**
     * Defaults to 0, which equals FEED_DETAIL_USER, so a row whose type is never set reads as a
     * user row.
     */
    private int itemType;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public List<FeedTagModel> getFeedTags() {
        return feedTags;
    }

    public void setFeedTags(List<FeedTagModel> feedTags) {
        this.feedTags = feedTags;
    }

    public List<LikeModel> getLikeModelList() {
        return likeModelList;
    }

    public void setLikeModelList(List<LikeModel> likeModelList) {
        this.likeModelList = likeModelList;
    }

    public CommentModel getComment() {
        return comment;
    }

    public void setComment(CommentModel comment) {
        this.comment = comment;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public String getStatUrl() {
        return statUrl;
    }

    public void setStatUrl(String statUrl) {
        this.statUrl = statUrl;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public FeedDetailMoreTopicListModel getFeedRecommend() {
        return feedRecommend;
    }

    public void setFeedRecommend(FeedDetailMoreTopicListModel feedRecommend) {
        this.feedRecommend = feedRecommend;
    }

    public int getDividingLine() {
        return dividingLine;
    }

    public void setDividingLine(int dividingLine) {
        this.dividingLine = dividingLine;
    }
}
