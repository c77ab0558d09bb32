/*
 * BaseBean grouping the side content of the feed stream: an unread-notice summary, topic banners,
 * a banner gallery, an ad list and a tag list. These are the same five fields, with the same
 * types, that FeedListData carries next to its feed items, held here without feed items or paging.
 * The class only stores and prints them.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BaseBean;

import java.util.List;

public class FeedListTopicModel extends BaseBean {

    private static final long serialVersionUID = -8402989735291307873L;

    /**
     * All five fields stay null until their setters are called.
     */
    private NotifySummary unReadNotice;

    /**
     * Separate from bannerGallery although both are Banner lists; nothing here merges them.
     */
    private List<Banner> topicBanners;

    private List<Banner> bannerGallery;

    private List<FeedAdListData> adList;

    private List<FeedTagData> tagList;

    public NotifySummary getUnReadNotice() {
        return unReadNotice;
    }

    public void setUnReadNotice(NotifySummary unReadNotice) {
        this.unReadNotice = unReadNotice;
    }

    public List<Banner> getTopicBanners() {
        return topicBanners;
    }

    public void setTopicBanners(List<Banner> topicBanners) {
        this.topicBanners = topicBanners;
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

    /**
     * Prints all five fields, each list through its elements' own toString.
     */
    @Override
    public String toString() {
        return "FeedListTopicModel{" +
                "mUnReadNotice=" + unReadNotice +
                ", mTopicBanners=" + topicBanners +
                ", bannerGallery=" + bannerGallery +
                ", adList=" + adList +
                ", tagList=" + tagList +
                '}';
    }
}
