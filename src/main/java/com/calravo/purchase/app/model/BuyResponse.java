/*
 * Wraps the reply for a listing page whose Data carries tabs, events, banners, products, banner
 * groups, popups and search suggestions. The response keeps its own status, starting at -1 as an
 * unset marker, and getCode and isRequestSuccess fall back to BaseResponse only while it stays -1.
 * Data overrides the page-heading accessors to use its own pageHeading2 field, and hasData treats
 * the reply as filled when any of five lists has entries.
 */
package com.calravo.purchase.app.model;

import com.calravo.purchase.app.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BuyResponse extends BaseResponse implements ApiResponse, Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 4393345565425818759L;

	private Data data;

    /**
     * -1 means no status was decoded; any other value, including 0, takes precedence over the
     * inherited code.
     */
    private int status = -1;

	/**
	 * @return the data
	 */
	@Override
	public Data getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * As a non-static inner class, each Data instance is bound to an enclosing BuyResponse.
	 */
	public class Data extends BaseData implements ProductListData {
		/**
		 * serialVersionUID
		 */
		private static final long serialVersionUID = 4582324986965672760L;

		private Banner specialInfo;
		private ArrayList<Banner> tabList;
		private ArrayList<Banner> eventList;
		private ArrayList<Banner> bannerList;
		private ArrayList<Product> productList;
		private ArrayList<BannerGroup> bannerGroupList;
		private ArrayList<BannerGroup> footerBannerGroupList;
        private ArrayList<UpdateInfo> updateList;
        /**
         * Receives the heading through the overridden setPageHeading, so BaseData's private
         * pageHeading field is not written by these calls.
         */
        private Banner pageHeading2;

	    private Banner pagePopup;

	    private Banner openPopup; // 全局弹层广告

        private Banner pageFloating;

        private ArrayList<Banner> defaultWordList;

		private Banner couponPopup;

		private List<Banner> topSearchList;//搜索下面的推荐栏

		public Banner getSpecialInfo() {
			return specialInfo;
		}

		public void setSpecialInfo(Banner specialInfo) {
			this.specialInfo = specialInfo;
		}

        /**
         * Routes reads to pageHeading2 instead of the field held by BaseData; getPageHeading and
         * setPageHeading must stay overridden together, or a value set through one would not be
         * seen through the other.
         */
        @Override
		public Banner getPageHeading() {
			return this.pageHeading2;
		}

        @Override
		public void setPageHeading(Banner pageHeading) {
			this.pageHeading2 = pageHeading;
		}

        public Banner getPagePopup() {
            return this.pagePopup;
        }

        public void setPagePopup(Banner pagePopup) {
            this.pagePopup = pagePopup;
        }

        public Banner getPageFloating() {
            return this.pageFloating;
        }

        public void setPageFloating(Banner pageFloating) {
            this.pageFloating = pageFloating;
        }

		/**
		 * @return the updateList
		 */
		public ArrayList<UpdateInfo> getUpdateList() {
			return updateList;
		}

		/**
		 * @param updateList
		 *            the updateList to set
		 */
		public void setUpdateList(ArrayList<UpdateInfo> updateList) {
			this.updateList = updateList;
		}

		/**
		 * @return the bannerList
		 */
		public ArrayList<Banner> getBannerList() {
			return bannerList;
		}

		/**
		 * @param bannerList
		 *            the bannerList to set
		 */
		public void setBannerList(ArrayList<Banner> bannerList) {
			this.bannerList = bannerList;
		}

		/**
		 * @return the tabList
		 */
		public ArrayList<Banner> getTabList() {
			return tabList;
		}

		/**
		 * @param tabList
		 *            the tabList to set
		 */
		public void setTabList(ArrayList<Banner> tabList) {
			this.tabList = tabList;
		}

		/**
		 * @return the eventList
		 */
		public ArrayList<Banner> getEventList() {
			return eventList;
		}

		/**
		 * @param eventList
		 *            the eventList to set
		 */
		public void setEventList(ArrayList<Banner> eventList) {
			this.eventList = eventList;
		}

		/**
		 * @return the productList
		 */
		@Override
		public ArrayList<Product> getProductList() {
			return productList;
		}

		/**
		 * @param productList
		 *            the productList to set
		 */
		public void setProductList(ArrayList<Product> productList) {
			this.productList = productList;
		}

		/**
		 * @return the bannerGroupList
		 */
		public ArrayList<BannerGroup> getBannerGroupList() {
			return bannerGroupList;
		}

		/**
		 * @param bannerGroupList
		 *            the bannerGroupList to set
		 */
		public void setBannerGroupList(ArrayList<BannerGroup> bannerGroupList) {
			this.bannerGroupList = bannerGroupList;
		}

		/**
		 * @return the footerBannerGroupList
		 */
		public ArrayList<BannerGroup> getFooterBannerGroupList() {
			return footerBannerGroupList;
		}

		/**
		 * @param footerBannerGroupList
		 *            the footerBannerGroupList to set
		 */
		public void setFooterBannerGroupList(
				ArrayList<BannerGroup> footerBannerGroupList) {
			this.footerBannerGroupList = footerBannerGroupList;
		}

		@Override
		public ArrayList<Banner> getDefaultWordList() {
			return defaultWordList;
		}

		public void setDefaultWordList(ArrayList<Banner> defaultWordList) {
			this.defaultWordList = defaultWordList;
		}

		public List<Banner> getTopSearchList() {
			return topSearchList;
		}

		public void setTopSearchList(List<Banner> topSearchList) {
			this.topSearchList = topSearchList;
		}

		/**
		 * Fixed at null, paired with hasBrandList returning false.
		 */
		public ArrayList<Brand> getBrandList() {
			return null;
		}

		/**
		 * Each has* method backed by a field returns true unless CommonUtils.isListEmpty reports
		 * that field's list as empty.
		 */
		public boolean hasBannerList() {
			return !CommonUtils.isListEmpty(bannerList);
		}

		public boolean hasEventList() {
			return !CommonUtils.isListEmpty(eventList);
		}

		public boolean hasTabList() {
			return !CommonUtils.isListEmpty(tabList);
		}

		@Override
		public boolean hasProductList() {
			return !CommonUtils.isListEmpty(productList);
		}

		public boolean hasBrandList() {
			return false;
		}

		public boolean hasBannerGroupList() {
			return !CommonUtils.isListEmpty(bannerGroupList);
		}

		public boolean hasFooterBannerGroupList() {
			return false;
		}

		@Override
		public boolean hasDefaultWordList() {
			return !CommonUtils.isListEmpty(defaultWordList);
		}

		public Banner getCouponPopup() {
			return couponPopup;
		}

		public void setCouponPopup(Banner couponPopup) {
			this.couponPopup = couponPopup;
		}

		public Banner getOpenPopup() {
			return openPopup;
		}

		public void setOpenPopup(Banner openPopup) {
			this.openPopup = openPopup;
		}

		/**
		 * Renders only the listed fields, with pageHeading2 printed under the name pageHeading;
		 * specialInfo, pageFloating, couponPopup, topSearchList and the BaseData fields are left
		 * out.
		 */
		@Override
		public String toString() {
			return "Data{" +
					"tabList=" + tabList +
					", eventList=" + eventList +
					", bannerList=" + bannerList +
					", productList=" + productList +
					", bannerGroupList=" + bannerGroupList +
					", footerBannerGroupList=" + footerBannerGroupList +
					", updateList=" + updateList +
					", pageHeading=" + pageHeading2 +
					", pagePopup=" + pagePopup +
					", defaultWordList=" + defaultWordList +
					", openPopup=" + openPopup +
					'}';
		}
	}

	@Override
	public String toString() {
		return "BuyResponse [data=" + data + "]";
	}

    /**
     * Example: status 3 yields code 3, while a status left at -1 yields whatever
     * BaseResponse.getCode returns.
     */
    @Override
    public int getCode() {
        return (status == -1 ? super.getCode() : getStatus());
    }

    /**
     * With status 0 this is true, since BaseInfo.SUCCESS_STATUS_CODE is 0; with status 5 it is
     * false; only status -1 defers to BaseResponse's own check.
     */
    @Override
    public boolean isRequestSuccess() {
        return (status == -1 ? super.isRequestSuccess() : status == BaseInfo.SUCCESS_STATUS_CODE);
    }

    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Event, footer banner group and default word lists do not count here; entries in any one of
     * the product, banner-group, tab, banner or group lists make it true.
     */
    @Override
	public boolean hasData() {
		return data != null
				&& (data.hasProductList() || data.hasBannerGroupList()
						|| data.hasTabList() || data.hasBannerList() || data.hasGroupList());
	}
}
