/*
 * Serializable record of one feed entry holding a real name, a feed id and a feed image string,
 * either built empty and filled by setters or given all three at once through the constructor;
 * FeedCache keeps a list of these.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;

public class FeedCacheModel implements Serializable {

    private static final long serialVersionUID = -8677995434062054260L;

    String realName;

    String feedId;

    String feedImage;

    /**
     * Leaves realName, feedId and feedImage null.
     */
    public FeedCacheModel() {

    }

    /**
     * Arguments are stored in the order realName, feedId, feedImage; all three are Strings, so
     * passing them in another order still compiles.
     */
    public FeedCacheModel(String realName, String feedId, String feedImage) {
        this.realName = realName;
        this.feedId = feedId;
        this.feedImage = feedImage;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getFeedImage() {
        return feedImage;
    }

    public void setFeedImage(String feedImage) {
        this.feedImage = feedImage;
    }

    @Override
    public String toString() {
        return "FeedCacheModel{" +
                "realName='" + realName + '\'' +
                ", feedId='" + feedId + '\'' +
                ", feedImage='" + feedImage + '\'' +
                '}';
    }
}
