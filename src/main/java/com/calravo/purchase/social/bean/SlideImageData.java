/*
 * Page data whose parse turns the raw JSON strings in feedList into typed items in contentList:
 * FEED entries become FeedListModel objects and BANNER entries become Banner objects, each tagged
 * with the delegate class that draws it, and other types are dropped. contentList stays null until
 * parse runs on a non-null feedList, so feedList must be set and parse called before
 * getContentList. User model, stats, follow status and nextQuery are carried alongside unchanged.
 */
package com.calravo.purchase.social.bean;

import com.calravo.core.utils.json.JsonUtils;
import com.calravo.purchase.app.loader.PageData;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.social.feed.adapter.stream.BannerDelegate;
import com.calravo.purchase.social.feed.adapter.stream.FeedItemDelegate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SlideImageData implements PageData,Serializable {

	private static final long serialVersionUID = 7066197005453015130L;
	private List<String> feedList;
	private List<BaseBean> contentList;
	private UserModel userModel;
	private List<SummaryInfo> stats;
	private String nextQuery;
	private int followStatus;
	
	private boolean isFeedType(String classType) {
		// Case-sensitive and null-safe: a missing classType yields false.
		if ("FEED".equals(classType)) {
			return true;
		} else {
			return false;
		}
	}
	
	private boolean isBannerType(String classType) {
		if ("BANNER".equals(classType)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Reads the top-level classType value of one JSON string through JsonUtils.
	 */
	private String readClassType(String json) {
		return JsonUtils.getJsonValue(json, "classType", String.class);
	}

	@Override
	public void parse() {
		if (feedList != null) {
			// Rebuilt from scratch on each call, so a second parse does not append the items
			// twice.
			contentList = new ArrayList<>();
			BaseBean baseBean;
			for (String minUrl : feedList) {
				// Input order is kept: for strings whose classType is FEED, BANNER and VIDEO in
				// turn, contentList ends as a FeedListModel followed by a Banner.
				if (isFeedType(readClassType(minUrl))) {
					baseBean = JsonUtils.fromJson(minUrl, FeedListModel.class);
					baseBean.setViewType(FeedItemDelegate.class.getName());
					((FeedListModel) baseBean).setVisibleDelete(false);
				} else if (isBannerType(readClassType(minUrl))) {
					baseBean = JsonUtils.fromJson(minUrl, Banner.class);
					baseBean.setViewType(BannerDelegate.class.getName());
				} else {
					// Unknown types become null and are skipped by the check below.
					baseBean = null;
				}
				if (baseBean != null) {
					contentList.add(baseBean);
				}
			}
		}
	}

	@Override
	public String getNextQuery() {
		return this.nextQuery;
	}
	
	public List<String> getFeedList() {
		return feedList;
	}

	public void setFeedList(List<String> feedList) {
		this.feedList = feedList;
	}

	/**
	 * @return the contentList
	 */
	public List<BaseBean> getContentList() {
		return contentList;
	}

	/**
	 * @return the userModel
	 */
	public UserModel getUserModel() {
		return userModel;
	}

	/**
	 * @param userModel the userModel to set
	 */
	public void setUserModel(UserModel userModel) {
		this.userModel = userModel;
	}

	/**
	 * @return the stats
	 */
	public List<SummaryInfo> getStats() {
		return stats;
	}

	/**
	 * @param stats the stats to set
	 */
	public void setStats(List<SummaryInfo> stats) {
		this.stats = stats;
	}

	public void setNextQuery(String nextQuery) {
		this.nextQuery = nextQuery;
	}

	public int getFollowStatus() {
		return followStatus;
	}

	public void setFollowStatus(int followStatus) {
		this.followStatus = followStatus;
	}
}
