/*
 * Detail of a single feed: user, tags, likes, feed id, a stats string, recommended feeds, a source
 * tag and a list of raw JSON strings for the body. parse turns each raw string into a typed object
 * by reading its "classType" key: "TEXT" gives a FeedTextModel, "IMAGE" a FeedImageModel,
 * "PRODUCT" a Product, and any other value is dropped. contentList holds those results only after
 * parse has run; before that it is whatever was set, or null.
 */
package com.calravo.purchase.social.bean;

import com.calravo.core.utils.json.JsonUtils;
import com.calravo.purchase.app.model.Product;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 晒单详情模型
 */
public class FeedDetailModel implements Serializable {


    private static final long serialVersionUID = 2256294198097756436L;

    // 用户节点
    private UserModel user;

    // content里面显示图片文字的列表
    private List<String> content;

    /**
     * Filled by parse from content, keeping the order of content; holds FeedTextModel,
     * FeedImageModel and Product instances side by side, hence the Object element type.
     */
    private List<Object> contentList;

    // 标签列表
    private List<FeedTagModel> feedTags;

    // 点赞列表
    private List<LikeModel> likeModelList;

    // 晒单ID
    private String feedId;

    // 统计字段
    private String statUrl;

    private List<FeedDetailMoreTopicListModel> feedRecommend;

    private String sourceTag;

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    public List<Object> getContentList() {
        return contentList;
    }

    public void setContentList(List<Object> contentList) {
        this.contentList = contentList;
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


    public String getStatUrl() {
        return statUrl;
    }

    public void setStatUrl(String statUrl) {
        this.statUrl = statUrl;
    }

    /**
     * Assigns a fresh list to contentList on each call with non-empty content, so calling it twice
     * does not duplicate entries; when content is null or empty, contentList is left as it was.
     */
    public void parse() {
        List<String> list = getContent();
        if (list != null && list.size() > 0) {
            contentList = new ArrayList<Object>();
            // Example: three strings whose classType is TEXT, null and VIDEO, plus a null entry,
            // yield one FeedTextModel; the null entry is skipped and the other two fall through
            // every branch.
            for (String s : list) {
                if (s == null) {
                    continue;
                }
                Object object = null;

                // The string is checked against the three types in order and the first match
                // decides the target class.
                if (isTextType(resolveClassType(s))) {
                    object = JsonUtils.fromJson(s, FeedTextModel.class);
                } else if (isImageType(resolveClassType(s))) {
                    object = JsonUtils.fromJson(s, FeedImageModel.class);
                } else if (isProductType(resolveClassType(s))) {
                    object = JsonUtils.fromJson(s, Product.class);
                }
                // Drops strings that matched no type, along with any null returned by fromJson.
                if (object != null) {
                    contentList.add(object);
                }
            }
        }
    }

    /**
     * Looks up the top-level classType key of one JSON string through JsonUtils, as a String.
     */
    private String resolveClassType(String content) {
        return JsonUtils.getValue(content, "classType", String.class);
    }

    /**
     * String.equals on the literal makes these checks case-sensitive and null-tolerant: "image" or
     * null both give false.
     */
    public boolean isImageType(String classType) {
        return "IMAGE".equals(classType);
    }

    public boolean isTextType(String classType) {
        return "TEXT".equals(classType);
    }

    public boolean isProductType(String classType) {
        return "PRODUCT".equals(classType);
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public List<FeedDetailMoreTopicListModel> getFeedRecommend() {
        return feedRecommend;
    }

    public void setFeedRecommend(List<FeedDetailMoreTopicListModel> feedRecommend) {
        this.feedRecommend = feedRecommend;
    }
}
