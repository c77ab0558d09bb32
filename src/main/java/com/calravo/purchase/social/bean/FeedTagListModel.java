/*
 * Describes one card in a tag's feed list: the image URL, the posting user, a statistics URL, the
 * feed id, a template string set by the server and a query to open next. FeedTagListData keeps a
 * list of these cards, and the getters and setters are plain field access.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;

public class FeedTagListModel implements Serializable {
    private static final long serialVersionUID = -6788757679533455753L;

    /**
     * 图片url
     */
    private String feedImage;
    /**
     * 用户信息
     */
    private UserModel feedUser;
    /**
     * 埋点链接
     */
    private String statUrl;
    /**
     * 个人主页数据接口
     */
    private String feedId;
    /**
     * 根据服务端修改的template
     */
    private String template;
    /**
     * 跳转到圈子的图片墙
     */
    private String query;

    public String getFeedImage() {
        return feedImage;
    }

    public void setFeedImage(String feedImage) {
        this.feedImage = feedImage;
    }

    /**
     * Returns the stored UserModel reference itself, so a change made through it is seen by this
     * card too.
     */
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

    /**
     * feedUser is printed through its own toString, so a null user shows as the word null and a
     * large user record makes the whole line long.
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
                '}';
    }
}
