/*
 * Wraps the home-page response body: Data holds popup, banner, event, tab, product, banner-group,
 * footer, default-word, column and update lists plus a page reminder. hasData() decides whether
 * the body counts as filled by asking Data for a non-empty product, banner-group or tab list, or a
 * group list.
 */
package com.calravo.purchase.app.model;

import com.calravo.purchase.app.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class Home99Response extends BaseResponse implements ApiResponse, Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -6974476951795562082L;
	private Data data;

	@Override
	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "Home99Response [data=" + data + "]";
	}
	

	@Override
	public boolean hasData() {
		// A body holding only bannerList, eventList, columnList or a popup still yields false,
		// because only these four checks count; hasGroupList is not declared in Data itself.
		return data != null && 
				(data.hasProductList()
						|| data.hasBannerGroupList()
						|| data.hasTabList()
						|| data.hasGroupList());
	}

	/**
	 * Data is an inner, non-static class, so each instance is tied to an enclosing Home99Response.
	 */
	public class Data extends BaseData implements ProductListData {
		/**
		 * serialVersionUID
		 */
		private static final long serialVersionUID = 7621304039290930988L;
		private Banner pagePopup;
		private ArrayList<Banner> bannerList;
		private ArrayList<Banner> eventList;
		private ArrayList<Banner> tabList;
		private ArrayList<Product> productList;
		private ArrayList<BannerGroup> bannerGroupList;
		private ArrayList<BannerGroup> footerBannerGroupList;
		private ArrayList<Banner> defaultWordList;
		
		private ArrayList<Banner> columnList;
		
		private ArrayList<UpdateInfo> updateList;
		private String pageReminder;
		
		
		public String getPageReminder() {
			return pageReminder;
		}
		public void setPageReminder(String pageReminder) {
			this.pageReminder = pageReminder;
		}
		public ArrayList<Banner> getColumnList() {
			return columnList;
		}
		public void setColumnList(ArrayList<Banner> columnList) {
			this.columnList = columnList;
		}
		public ArrayList<UpdateInfo> getUpdateList() {
			return updateList;
		}
		public void setUpdateList(ArrayList<UpdateInfo> updateList) {
			this.updateList = updateList;
		}
		public Banner getPagePopup() {
			return pagePopup;
		}
		public void setPagePopup(Banner pagePopup) {
			this.pagePopup = pagePopup;
		}
		public ArrayList<Banner> getBannerList() {
			return bannerList;
		}
		public void setBannerList(ArrayList<Banner> bannerList) {
			this.bannerList = bannerList;
		}
		public ArrayList<Banner> getEventList() {
			return eventList;
		}
		public void setEventList(ArrayList<Banner> eventList) {
			this.eventList = eventList;
		}
		@Override
		public ArrayList<Product> getProductList() {
			return productList;
		}
		public void setProductList(ArrayList<Product> productList) {
			this.productList = productList;
		}
		
		public ArrayList<Banner> getTabList() {
			return tabList;
		}
		public void setTabList(ArrayList<Banner> tabList) {
			this.tabList = tabList;
		}
		public ArrayList<BannerGroup> getBannerGroupList() {
			return bannerGroupList;
		}
		public void setBannerGroupList(ArrayList<BannerGroup> bannerGroupList) {
			this.bannerGroupList = bannerGroupList;
		}
		public ArrayList<BannerGroup> getFooterBannerGroupList() {
			return footerBannerGroupList;
		}
		public void setFooterBannerGroupList(ArrayList<BannerGroup> footerBannerGroupList) {
			this.footerBannerGroupList = footerBannerGroupList;
		}
		
		@Override
		public ArrayList<Banner> getDefaultWordList() {
			return defaultWordList;
		}
		public void setDefaultWordList(ArrayList<Banner> defaultWordList) {
			this.defaultWordList = defaultWordList;
		}
		
		/**
		 * getBrandList and the hasBannerList, hasEventList, hasBrandList and
		 * hasFooterBannerGroupList checks give fixed answers, null or false, whatever the fields
		 * hold; a filled bannerList still reports hasBannerList() as false. Only the tab, product,
		 * banner-group and default-word checks look at their lists.
		 */
		public ArrayList<Brand> getBrandList() {
			return null;
		}
		public boolean hasBannerList() {
			return false;
		}
		public boolean hasEventList() {
			return false;
		}
		public boolean hasTabList() {
			return !CommonUtils.isListEmpty(getTabList());
		}
		@Override
		public boolean hasProductList() {
			return !CommonUtils.isListEmpty(getProductList());
		}
		public boolean hasBrandList() {
			return false;
		}
		public boolean hasBannerGroupList() {
			return !CommonUtils.isListEmpty(getBannerGroupList());
		}
		public boolean hasFooterBannerGroupList() {
			return false;
		}
		/**
		 * hasData does not call this, so default words alone do not make the response count as
		 * having data.
		 */
		@Override
		public boolean hasDefaultWordList() {
			return !CommonUtils.isListEmpty(getDefaultWordList());
		}
		
		
	}
	
}
