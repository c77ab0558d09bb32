/*
 * Payload of a follow recommendation: the list of FollowUser entries plus two lookup maps keyed by
 * user id. feeds holds an Integer per user and fans holds a FansData per user.
 * FollowRecommender.fillUserData copies the matching map entries onto each user. template and
 * query travel alongside as plain strings.
 */
package com.calravo.purchase.personal.follow;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FollowData implements Serializable {
    private List<FollowUser> userList;
    /**
     * Keyed by the user id taken from each FollowUser's UserModel.
     */
    private Map<String, Integer> feeds;
    /**
     * Same keys as feeds; a user with no entry here is given a null FansData.
     */
    private Map<String, FansData> fans;
    private String template;
    private String query;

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

    public List<FollowUser> getUserList() {
        return userList;
    }

    public void setUserList(List<FollowUser> userList) {
        this.userList = userList;
    }

    public Map<String, Integer> getFeeds() {
        return feeds;
    }

    public void setFeeds(Map<String, Integer> feeds) {
        this.feeds = feeds;
    }

    public Map<String, FansData> getFans() {
        return fans;
    }

    public void setFans(Map<String, FansData> fans) {
        this.fans = fans;
    }
}
