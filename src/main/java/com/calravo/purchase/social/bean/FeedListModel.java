/*
 * One feed card in the stream: its user, images, text, tags, likes, comment count, linked
 * products, feed id, source tag, follow status and whether a delete control is shown.
 * FeedListData.parse builds these from items of classType "FEED" and sets their view type to
 * FeedItemDelegate's class name. The class holds plain data and adds only accessors and a
 * toString.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.Product;

import java.io.Serializable;
import java.util.List;

public class FeedListModel extends BaseBean implements Serializable {

    private static final long serialVersionUID = 6933192698989091697L;

    // 用户节点
    private UserModel user;

    // 图片
    private List<FeedImageModel> feedImage;

    // 文字
    private FeedTextModel feedText;

    // 标签列表
    private List<FeedTagModel> feedTags;

    // 点赞
    private List<LikeModel> likeModelList;

    // 评论数量
    private long commentCount;

    /**
     * Products linked to the feed; null when absent.
     */
    private List<Product> productModelList;

    private String feedId;
    private String sourceTag;
    /**
     * Defaults to 0 when never set.
     */
    private int followStatus;// 关注状态
    /**
     * false unless set.
     */
    private boolean visibleDelete;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public List<FeedImageModel> getFeedImage() {
        return feedImage;
    }

    public void setFeedImage(List<FeedImageModel> feedImage) {
        this.feedImage = feedImage;
    }

    public FeedTextModel getFeedText() {
        return feedText;
    }

    public void setFeedText(FeedTextModel feedText) {
        this.feedText = feedText;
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

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public List<Product> getProductModelList() {
        return productModelList;
    }

    public void setProductModelList(List<Product> productModelList) {
        this.productModelList = productModelList;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public boolean isVisibleDelete() {
        return visibleDelete;
    }

    public void setVisibleDelete(boolean visibleDelete) {
        this.visibleDelete = visibleDelete;
    }

    /**
     * followStatus and visibleDelete are not part of the printed form.
     */
    @Override
    public String toString() {
        return "FeedListModel{" +
                "feedId='" + feedId + '\'' +
                ", sourceTag='" + sourceTag + '\'' +
                ", user=" + user +
                ", feedImage=" + feedImage +
                ", feedText=" + feedText +
                ", feedTags=" + feedTags +
                ", likeModelList=" + likeModelList +
                ", commentCount=" + commentCount +
                ", productModelList=" + productModelList +
                '}';
    }
}
