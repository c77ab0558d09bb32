/*
 * Serializable holder that pairs a uid with a list of FeedCacheModel entries; toString prints both
 * fields.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedCache implements Serializable {
    private static final long serialVersionUID = 1316072399577293209L;
    private String uid;
    /**
     * Package-private, unlike uid, so code in this package can reach it without the accessor; null
     * until setLists is called.
     */
    ArrayList<FeedCacheModel> lists;

    public ArrayList<FeedCacheModel> getLists() {
        return lists;
    }

    public void setLists(ArrayList<FeedCacheModel> lists) {
        this.lists = lists;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "FeedCache{" +
                "uid='" + uid + '\'' +
                ", lists=" + lists +
                '}';
    }
}
