/*
 * Response body for adding a feed: it extends BaseInfo and carries its payload in a nested Data
 * that holds a feed id as a string.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.model.BaseInfo;

import java.io.Serializable;

public class AddFeedResponse extends BaseInfo{
    private static final long serialVersionUID = 5297467557055234438L;
    private Data data;

    /**
     * Overrides BaseInfo's getData with a narrower return type, so callers get Data without a
     * cast.
     */
    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so an instance can only be created through an enclosing
     * AddFeedResponse.
     */
    public class Data implements Serializable {
        private static final long serialVersionUID = 1617879469253047912L;
        String feedId;

        public String getFeedId() {
            return feedId;
        }

        public void setFeedId(String feedId) {
            this.feedId = feedId;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "feedId='" + feedId + '\'' +
                    '}';
        }
    }
}
