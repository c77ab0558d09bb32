/*
 * One recommended user in the follow-recommendation payload: an id, the UserModel profile, a
 * follow status, and the template and query strings. feeds and fansData are set afterwards by
 * FollowRecommender.fillUserData. That method looks up the user's UserModel id in FollowData's
 * maps.
 */
package com.calravo.purchase.personal.follow;

import com.calravo.purchase.social.bean.UserModel;

import java.io.Serializable;

public class FollowUser implements Serializable {

    private String id;

    private UserModel userModel;

    private int followStatus;

    private String template;

    private String query;

    /**
     * Stays 0 unless fillUserData finds an entry for this user's id.
     */
    private int feeds;
    /**
     * Null unless fillUserData finds a FansData for this user's id.
     */
    private FansData fansData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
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

    public FansData getFansData() {
        return fansData;
    }

    public void setFansData(FansData fansData) {
        this.fansData = fansData;
    }

    public int getFeeds() {
        return feeds;
    }

    public void setFeeds(int feeds) {
        this.feeds = feeds;
    }

}
