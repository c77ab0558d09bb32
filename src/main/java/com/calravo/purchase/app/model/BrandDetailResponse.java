/*
 * Holds the decoded reply for one brand's detail page: the response wraps a Data object, and Data
 * extends BaseData with brand-specific lists while answering the ProductListData accessors. Some
 * of those accessors are fixed, with the tab, brand and banner-group lists coming back null or
 * false, and the event list is served from relatedBrandList. hasData on the response decides
 * emptiness from the group list inherited from BaseData alone.
 */
package com.calravo.purchase.app.model;

import com.calravo.purchase.app.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class BrandDetailResponse extends BaseResponse implements ApiResponse,
		Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -3529531138979198598L;

	/**
	 * Null until setData runs; hasData checks for this before touching the payload.
	 */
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

	/**
	 * Being a non-static inner class, each Data instance keeps a reference to its enclosing
	 * BrandDetailResponse, so it can only be created through an outer instance.
	 */
	public class Data extends BaseData implements ProductListData {

		/**
		 * serialVersionUID
		 */
		private static final long serialVersionUID = 6883539505721917046L;
		private ArrayList<Banner> bannerList;
		private ArrayList<Product> productList;

		// 品牌banner图和logo
		private Brand brandInfo;
		private ArrayList<Banner> relatedBrandList;
		private ArrayList<Banner> shopCouponList;
		private ArrayList<UpdateInfo> updateList;
		private ArrayList<Banner> defaultWordList;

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
		 * @return the brandInfo
		 */
		public Brand getBrandInfo() {
			return brandInfo;
		}

		/**
		 * @param brandInfo
		 *            the brandInfo to set
		 */
		public void setBrandInfo(Brand brandInfo) {
			this.brandInfo = brandInfo;
		}

		/**
		 * @param bannerList
		 *            the bannerList to set
		 */
		public void setBannerList(ArrayList<Banner> bannerList) {
			this.bannerList = bannerList;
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
		 * @return the relatedBrandList
		 */
		public ArrayList<Banner> getRelatedBrandList() {
			return relatedBrandList;
		}

		/**
		 * @param relatedBrandList
		 *            the relatedBrandList to set
		 */
		public void setRelatedBrandList(ArrayList<Banner> relatedBrandList) {
			this.relatedBrandList = relatedBrandList;
		}

		/**
		 * @return the shopCouponList
		 */
		public ArrayList<Banner> getShopCouponList() {
			return shopCouponList;
		}

		/**
		 * @param shopCouponList
		 *            the shopCouponList to set
		 */
		public void setShopCouponList(ArrayList<Banner> shopCouponList) {
			this.shopCouponList = shopCouponList;
		}

		/**
		 * Prints bannerList, productList and relatedBrandList, then appends BaseData's own
		 * rendering, which adds the paging, ad key, group list, heading and floater fields.
		 */
		@Override
		public String toString() {
			return "BrandDetailResponse [bannerList=" + bannerList
					+ ", productList=" + productList + ", relatedBrandList="
					+ relatedBrandList + super.toString() + "]";
		}

		/**
		 * Fixed at null, matching hasTabList, which always answers false.
		 */
		public ArrayList<Banner> getTabList() {
			return null;
		}

		/**
		 * The event slot is filled from relatedBrandList, so callers asking for events receive the
		 * related-brand banners; hasEventList checks the same list.
		 */
		public ArrayList<Banner> getEventList() {
			return getRelatedBrandList();
		}

		public ArrayList<BannerGroup> getBannerGroupList() {
			return null;
		}

		public ArrayList<BannerGroup> getFooterBannerGroupList() {
			return null;
		}

		/**
		 * True unless CommonUtils.isListEmpty reports bannerList as empty; the other has* methods
		 * backed by a field here follow the same pattern.
		 */
		public boolean hasBannerList() {
			return !CommonUtils.isListEmpty(bannerList);
		}

		public boolean hasEventList() {
			return !CommonUtils.isListEmpty(relatedBrandList);
		}

		public boolean hasTabList() {
			return false;
		}

		@Override
		public boolean hasProductList() {
			return !CommonUtils.isListEmpty(productList);
		}

		public boolean hasBrandList() {
			return false;
		}

		public boolean hasBannerGroupList() {
			return false;
		}

		public boolean hasFooterBannerGroupList() {
			return false;
		}

		/**
		 * Fixed at null, paired with hasBrandList returning false.
		 */
		public ArrayList<Brand> getBrandList() {
			return null;
		}

		@Override
		public ArrayList<Banner> getDefaultWordList() {
			return defaultWordList;
		}

		@Override
		public boolean hasDefaultWordList() {
			return !CommonUtils.isListEmpty(defaultWordList);
		}
	}

	@Override
	public String toString() {
		return "BrandDetailResponse [data=" + data + "]";
	}

	/**
	 * Only the inherited group list counts: a reply with products or banners but an empty group
	 * list yields false.
	 */
	@Override
	public boolean hasData() {
		return data != null && data.hasGroupList();
	}

}
