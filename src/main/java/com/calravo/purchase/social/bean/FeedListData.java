/*
 * Page payload of the feed stream. feedList arrives as raw JSON strings of mixed kinds; parse
 * reads each string's "classType" and builds a FeedListModel for "FEED", a Banner for "BANNER" or
 * a FeedLiveModel for "LIVES", tags each with the class name of the matching adapter delegate, and
 * collects them in contentList. Topic banners, a banner gallery, an ad key and list, tags, an
 * unread notice and the next page's query travel alongside. contentList has no setter and is
 * filled only by parse.
 */
package com.calravo.purchase.social.bean;

import android.text.TextUtils;

import com.calravo.core.utils.json.JsonUtils;
import com.calravo.purchase.app.loader.PageData;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.social.feed.adapter.stream.BannerDelegate;
import com.calravo.purchase.social.feed.adapter.stream.FeedItemDelegate;
import com.calravo.purchase.social.feed.adapter.stream.LiveItemDelegate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedListData implements PageData, Serializable {

    private static final long serialVersionUID = 6933192698989091697L;

    /**
     * Raw items; parse reads them but leaves this list untouched.
     */
    private List<String> feedList;

    /**
     * Null until parse runs with a non-null feedList; afterwards holds only the items whose type
     * was recognised.
     */
    private List<BaseBean> contentList;

    private List<Banner> topicBanners;

    private List<Banner> bannerGallery;

    private String adKey;

    /**
     * These three values are compared case-sensitively with each item's classType key.
     */
    public static final String CLASS_TYPE_FEED_LIST_MODEL = "FEED";
    public static final String CLASS_TYPE_FEED_BANNER_MODEL = "BANNER";
    public static final String CLASS_TYPE_FEED_LIVES_MODEL = "LIVES";

    private String nextQuery;

    private NotifySummary unReadNotice;

    private List<FeedAdListData> adList;

    private List<FeedTagData> tagList;

    private boolean isFeedType(String classType) {
        return CLASS_TYPE_FEED_LIST_MODEL.equals(classType);
    }

    private boolean isBannerType(String classType) {
        return CLASS_TYPE_FEED_BANNER_MODEL.equals(classType);
    }

    private boolean isLivesType(String classType) {
        return CLASS_TYPE_FEED_LIVES_MODEL.equals(classType);
    }

    /**
     * A null feedList leaves contentList as it was, while an empty one gives an empty list.
     */
    @Override
    public void parse() {
        if (feedList != null) {
            contentList = new ArrayList<BaseBean>();
            // Example: two strings with classType BANNER then FEED yield a Banner tagged with
            // BannerDelegate's name followed by a FeedListModel tagged with FeedItemDelegate's
            // name, in input order.
            for (String s : feedList) {
                BaseBean t = null;

                if (isFeedType(resolveClassType(s))) {
                    t = JsonUtils.fromJson(s, FeedListModel.class);
                    // The view type is set to the delegate's fully qualified class name, so
                    // renaming or moving a delegate class changes this string.
                    t.setViewType(FeedItemDelegate.class.getName());
                } else if (isBannerType(resolveClassType(s))) {
                    t = JsonUtils.fromJson(s, Banner.class);
                    t.setViewType(BannerDelegate.class.getName());
                } else if (isLivesType(resolveClassType(s))) {
                    t = JsonUtils.fromJson(s, FeedLiveModel.class);
                    t.setViewType(LiveItemDelegate.class.getName());
                }
                // Strings with any other classType, or with none, leave t null and are dropped.
                if (t != null) {
                    contentList.add(t);
                }
            }
        }
    }

    private String resolveClassType(String s) {
        return JsonUtils.getValue(s, "classType", String.class);
    }

    @Override
    public String getNextQuery() {
        return this.nextQuery;
    }

    public void setNextQuery(String nextQuery) {
        this.nextQuery = nextQuery;
    }

    public List<String> getFeedList() {
        return feedList;
    }

    public void setFeedList(List<String> feedList) {
        this.feedList = feedList;
    }

    public List<Banner> getTopicBanners() {
        return topicBanners;
    }

    public void setTopicBanners(List<Banner> topicBanners) {
        this.topicBanners = topicBanners;
    }

    public List<BaseBean> getContentList() {
        return contentList;
    }

    /**
     * Null and empty adKey both read as the empty string, so callers never get null here.
     */
    public String getAdKey() {
        return TextUtils.isEmpty(this.adKey) ? "" : this.adKey;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public NotifySummary getUnReadNotice() {
        return unReadNotice;
    }

    public void setUnReadNotice(NotifySummary unReadNotice) {
        this.unReadNotice = unReadNotice;
    }

    public List<Banner> getBannerGallery() {
        return bannerGallery;
    }

    public void setBannerGallery(List<Banner> bannerGallery) {
        this.bannerGallery = bannerGallery;
    }

    public List<FeedAdListData> getAdList() {
        return adList;
    }

    public void setAdList(List<FeedAdListData> adList) {
        this.adList = adList;
    }

    public List<FeedTagData> getTagList() {
        return tagList;
    }

    public void setTagList(List<FeedTagData> tagList) {
        this.tagList = tagList;
    }

    @Override
    public String toString() {
        return "FeedListData{" +
                "feedList=" + feedList +
                ", mContentList=" + contentList +
                ", topicBanners=" + topicBanners +
                ", bannerGallery=" + bannerGallery +
                ", adKey='" + adKey + '\'' +
                ", nextQuery='" + nextQuery + '\'' +
                ", unReadNotice=" + unReadNotice +
                ", adList=" + adList +
                ", tagList=" + tagList +
                '}';
    }
}
