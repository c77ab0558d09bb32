/*
 * Wraps a brand listing reply whose Data carries categories, banners, brands and default words on
 * top of BaseData. Data meets the ProductListData accessors by mapping the tab slot to
 * categoryList and fixing the product, event and banner-group slots at null or false. hasData on
 * the response counts a reply as filled when any of the tab, banner or group lists has entries.
 */
package com.calravo.purchase.app.model;

import com.calravo.purchase.app.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class BrandResponse extends BaseResponse implements ApiResponse,
		Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 4393345565425818759L;

	private Data data;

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

	public class Data extends BaseData implements ProductListData {
		/**
		 * serialVersionUID
		 */
		private static final long serialVersionUID = -7502610221671908855L;

		private ArrayList<Banner> categoryList;
		private ArrayList<Banner> bannerList;
		private ArrayList<Brand> brandList;
		private ArrayList<Banner> defaultWordList;
		/**
		 * Only stored and returned here; nothing in this class reads its contents.
		 */
		private Info info;

		public Info getInfo() {
			return info;
		}

		public void setInfo(Info info) {
			this.info = info;
		}

		/**
		 * @return the categoryList
		 */
		public ArrayList<Banner> getCategoryList() {
			return categoryList;
		}

		/**
		 * @param categoryList
		 *            the categoryList to set
		 */
		public void setCategoryList(ArrayList<Banner> categoryList) {
			this.categoryList = categoryList;
		}

		public void setDefaultWordList(ArrayList<Banner> defaultWordList) {
			this.defaultWordList = defaultWordList;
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
		 * @return the brandList
		 */
		public ArrayList<Brand> getBrandList() {
			return brandList;
		}

		/**
		 * @param brandList
		 *            the brandList to set
		 */
		public void setBrandList(ArrayList<Brand> brandList) {
			this.brandList = brandList;
		}

		@Override
		public String toString() {
			return "BrandResponse [categoryList=" + categoryList
					+ ", bannerList=" + bannerList + ", brandList=" + brandList
					+ super.toString() + "]";
		}

		/**
		 * Fixed at null, paired with hasEventList returning false.
		 */
		public ArrayList<Banner> getEventList() {
			return null;
		}

		/**
		 * Fixed at null, and hasProductList answers false to match.
		 */
		@Override
		public ArrayList<Product> getProductList() {
			return null;
		}

		public ArrayList<BannerGroup> getBannerGroupList() {
			return null;
		}

		public ArrayList<BannerGroup> getFooterBannerGroupList() {
			return null;
		}

		public ArrayList<UpdateInfo> getUpdateList() {
			return null;
		}

		public boolean hasBannerList() {
			return !CommonUtils.isListEmpty(getBannerList());
		}

		public boolean hasEventList() {
			return false;
		}

		/**
		 * Goes through getTabList, which returns categoryList, so a non-empty category list counts
		 * as having tabs.
		 */
		public boolean hasTabList() {
			return !CommonUtils.isListEmpty(getTabList());
		}

		@Override
		public boolean hasProductList() {
			return false;
		}

		public boolean hasBrandList() {
			return !CommonUtils.isListEmpty(getBrandList());
		}

		public boolean hasBannerGroupList() {
			return false;
		}

		public boolean hasFooterBannerGroupList() {
			return false;
		}

		/**
		 * The tab strip is fed by categoryList; no separate tab field exists.
		 */
		public ArrayList<Banner> getTabList() {
			return getCategoryList();
		}

		@Override
		public boolean hasDefaultWordList() {
			return !CommonUtils.isListEmpty(defaultWordList);
		}

		@Override
		public ArrayList<Banner> getDefaultWordList() {
			return defaultWordList;
		}
	}

	@Override
	public String toString() {
		return "BrandResponse [data=" + data + "]";
	}

	/**
	 * Brands and default words do not count: data holding three brands but empty category, banner
	 * and group lists gives false.
	 */
	@Override
	public boolean hasData() {
		return data != null
				&& (data.hasTabList() || data.hasBannerList() || data
						.hasGroupList());
	}

}
