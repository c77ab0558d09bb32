/*
 * Loads a paged list of followed users or of followers, keeping the users of all loaded pages in
 * one list. setListType must run before a request, because getUrl picks the endpoint from it.
 */
package com.calravo.purchase.social.feed.action;

import com.calravo.purchase.app.loader.LoadListener;
import com.calravo.purchase.app.loader.PagedDataLoader;
import com.calravo.purchase.social.bean.attention.MyAttentionUserListModel;
import com.calravo.purchase.social.common.SocialParams;

import java.util.ArrayList;
import java.util.List;

public class FollowListRequestModel extends PagedDataLoader {

    private List<MyAttentionUserListModel> users = new ArrayList<MyAttentionUserListModel>();
    private String listType;

    public FollowListRequestModel(LoadListener loadListener) {
        super(loadListener);
    }

    @Override
    public String getUrl() {
        // An unset or unknown list type yields an empty URL.
        String url = "";
        if ("SOCIAL_FOLLOWING_LIST".equals(listType)) {
            url = SocialParams.getFeedUrl("follow/followingList");
        } else if ("SOCIAL_FOLLOWER_LIST".equals(listType)) {
            url = SocialParams.getFeedUrl("follow/followerList");
        }
        return url;
    }

    @Override
    public String buildUrl(String params) {
        return SocialParams.encodeParams(params);
    }

    public void clearUsers() {
        users.clear();
    }

    public List<MyAttentionUserListModel> getUsers() {
        return users;
    }

    /**
     * Only appends, and null or empty lists are ignored; clearUsers has to run before reloading
     * from the first page or earlier users stay in the list.
     */
    public void addUsers(List<MyAttentionUserListModel> users) {
        if (users != null && users.size() > 0) {
            this.users.addAll(users);
        }
    }

    public void setListType(String listType) {
        this.listType = listType;
    }
}
