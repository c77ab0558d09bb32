/*
 * Loads a tag's feed list and keeps the tag's details and its feed rows. searchTags asks the
 * server for a template and query; the template then picks which endpoint getUrl returns, and the
 * query is passed to TagListView.setQuery. loadFeedCache puts the logged-in user's locally cached
 * feeds for this tag ahead of the loaded rows, skipping ones already present, and asks the view to
 * redraw. Until a template arrives, getUrl returns the tag/none endpoint.
 */
package com.calravo.purchase.social.feed.action;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.loader.LoadListener;
import com.calravo.purchase.app.loader.PagedDataLoader;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.social.bean.FeedCache;
import com.calravo.purchase.social.bean.FeedCacheModel;
import com.calravo.purchase.social.bean.FeedTagListInfo;
import com.calravo.purchase.social.bean.FeedTagListModel;
import com.calravo.purchase.social.bean.ReqTagQueryResponse;
import com.calravo.purchase.social.bean.UserModel;
import com.calravo.purchase.social.common.SocialParams;
import com.calravo.purchase.social.image.FeedCacheUtils;

import java.util.ArrayList;
import java.util.List;

public class TagListRequestModel extends PagedDataLoader {

    private List<FeedTagListModel> tags = new ArrayList<FeedTagListModel>();
    private FeedTagListInfo tagInfo = new FeedTagListInfo();
    private String tagName;
    /**
     * Set only from a successful searchTags response; while empty or SOCIAL_TAG_NONE, requests go
     * to tag/none.
     */
    private String template;

    public TagListRequestModel(TagListView loadListener) {

        super(loadListener);
    }

    @Override
    public String getUrl() {
        if (TextUtils.isEmpty(template) || "SOCIAL_TAG_NONE".equals(template)) {
            return SocialParams.getFeedUrl("tag/none");
        } else {
            return SocialParams.getFeedUrl("tag/content");
        }
    }

    @Override
    public String buildUrl(String params) {
        return SocialParams.encodeParams(params);
    }

    public List<FeedTagListModel> getTags() {
        return tags;
    }

    public void addTags(List<FeedTagListModel> items) {
        if (items != null && items.size() > 0) {
            this.tags.addAll(items);
        }
    }

    public void clearTags() {
        tags.clear();
    }

    /**
     * Copies each field into the held object rather than replacing it, so references from
     * getTagInfo stay current; null input changes nothing.
     */
    public void setTagInfo(FeedTagListInfo info) {
        if (info != null) {
            tagInfo.setDesc(info.getDesc());
            tagInfo.setDisplayName(info.getDisplayName());
            tagInfo.setImage(info.getImage());
            tagInfo.setInfo(info.getInfo());
            tagInfo.setRealName(info.getRealName());
            tagInfo.setQuery(info.getQuery());
            tagInfo.setTagOid(info.getTagOid());
            tagInfo.setTemplate(info.getTemplate());
            tagInfo.setType(info.getType());
        }
    }

    public FeedTagListInfo getTagInfo() {
        return tagInfo;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String name) {
        tagName = name;
    }

    /**
     * 根据传入的参数查询tag
     */
    public void searchTags(String params) {
        // onLoadStart runs before the post, and both result paths return early if the listener is
        // no longer active.
        getListener().onLoadStart();
        HttpHelper.getInstance().postForm(SocialParams.getFeedUrl("tag/search"),
                SocialParams.encodeParams(params), ReqTagQueryResponse.class, new HttpCallback<ReqTagQueryResponse>() {
                    @Override
                    public void onResponse(ReqTagQueryResponse response) {
                        if (!getListener().isActive()) {
                            return;
                        }
                        if (response == null || !response.isRequestSuccess()
                                || response.getData() == null) {
                            // A null response is replaced with an empty one so its status and info
                            // can still be passed to onRequestFailed.
                            ReqTagQueryResponse failed = response != null ? response : new ReqTagQueryResponse();
                            getListener().onRequestFailed(failed.getStatus(),
                                    failed.getInfo(), false);
                        } else {
                            // The template is stored before the query is handed on, so a load that
                            // setQuery starts already gets the matching endpoint.
                            template = response.getData().getTemplate();
                            ((TagListView) getListener()).setQuery(response.getData().getQuery());
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        if (!getListener().isActive()) {
                            return;
                        }
                        getListener().onNetworkError(error, false);
                    }
                });
    }

    /**
     * Runs only when logged in and the cache has entries. A cached feed is used when its real name
     * matches the tag's and its id is not already listed. Each becomes a row authored by the
     * current user, with template SOCIAL_FEED_DETAIL and a JSON query holding its feedId.
     */
    public void loadFeedCache() {
        if (AccountHelper.isLoggedIn(CalravoApplication.getAppContext())) {
            FeedCache feedCache = FeedCacheUtils.loadFeedCache();
            Logger.d("social[FeedTagListRequestModel]", "handleFeedCache-->" + feedCache);
            if (feedCache != null && !CommonUtils.isListEmpty(feedCache.getLists())) {
                if (getTagInfo() == null) { // 数据异常
                    return;
                }

                Logger.d("social[FeedTagListRequestModel]", "[handleFeedCache]feedCache.getLists().size()-->"
                        + feedCache.getLists().size());
                List<FeedTagListModel> tagList = new ArrayList<FeedTagListModel>();
                for (FeedCacheModel model : feedCache.getLists()) {
                    if (model.getRealName().equals(getTagInfo().getRealName())
                            && !containsFeed(model.getFeedId())) {
                        FeedTagListModel tag = new FeedTagListModel();
                        tag.setFeedId(model.getFeedId());
                        tag.setFeedImage(model.getFeedImage());
                        tag.setFeedUser(buildCurrentUser());
                        tag.setTemplate("SOCIAL_FEED_DETAIL");
                        JSONObject object = new JSONObject();
                        object.put("feedId", tag.getFeedId());
                        tag.setQuery(object.toJSONString());
                        tagList.add(tag);
                    }

                }

                if (!CommonUtils.isListEmpty(tagList)) {
                    // Cached rows go to the front in cache order, and the view redraws only when
                    // at least one was added.
                    tags.addAll(0, tagList);
                    ((TagListView) getListener()).refreshTags();
                }

            }
        }
    }

    private UserModel buildCurrentUser() {
        UserModel feedUser = new UserModel();
        feedUser.setUserId(AppManager.getInstance().getUserToken());
        feedUser.setAvatar(AccountHelper.getHeadImageUrl(CalravoApplication.getAppContext()));
        feedUser.setNickName(AccountHelper.getNickName(CalravoApplication.getAppContext()));
        return feedUser;
    }

    /**
     * Checks the current rows one by one for the feed id; an empty or null id gives false.
     */
    private boolean containsFeed(String feedId) {
        if (!TextUtils.isEmpty(feedId)) {
            for (FeedTagListModel tag : tags) {
                if (tag == null) {
                    return false;
                }
                if (feedId.equals(tag.getFeedId())) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * searchTags and loadFeedCache cast the listener to this type to pass the query and ask for a
     * redraw.
     */
    public interface TagListView extends LoadListener {

        void setQuery(String query);

        void refreshTags();
    }
}
