/*
 * Serializable holder of one user's follow counters: an id, followingCount, followerCount,
 * followerShamCount and total. FollowRecommender looks these up by user id in FollowData's fans
 * map and attaches the result to the matching FollowUser. The class only has getters and setters,
 * and nothing here derives total from the other counts.
 */
package com.calravo.purchase.personal.follow;

import java.io.Serializable;

public class FansData implements Serializable {

    private String id;
    private int followerShamCount;
    private int followingCount;
    private int followerCount;
    private int total;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getFollowerShamCount() {
        return followerShamCount;
    }

    public void setFollowerShamCount(int followerShamCount) {
        this.followerShamCount = followerShamCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
