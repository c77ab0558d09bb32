/*
 * Serializable payload for adding a feed: a list of FeedTagModel tags and a list of untyped
 * content entries.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedAddModel implements Serializable {

    private static final long serialVersionUID = -1486116420062657425L;

    ArrayList<FeedTagModel> feedTags;
    /**
     * Typed as Object, so entries of any kind can be mixed and callers must check types when
     * reading them.
     */
    ArrayList<Object> content;

    public ArrayList<FeedTagModel> getFeedTags() {
        return feedTags;
    }

    public void setFeedTags(ArrayList<FeedTagModel> feedTags) {
        this.feedTags = feedTags;
    }

    public ArrayList<Object> getContent() {
        return content;
    }

    public void setContent(ArrayList<Object> content) {
        this.content = content;
    }
}
