/*
 * Holds a category API response whose payload is a single Data object. That object carries banner,
 * keyword, category, banner group, link, shop, product, filter, tag and update lists, plus a title
 * and search tips. hasData reports whether the payload has anything to show by checking a subset
 * of those lists and the title. hasListData looks only for a group with position id 4 that has
 * beans. Some Data accessors alias fields: the event list is the keyword list, the tab list is the
 * category list, and brands are never present.
 */
package com.calravo.purchase.categorynew;

import android.text.TextUtils;

import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BannerGroup;
import com.calravo.purchase.app.model.BaseData;
import com.calravo.purchase.app.model.BaseResponse;
import com.calravo.purchase.app.model.Brand;
import com.calravo.purchase.app.model.Filter;
import com.calravo.purchase.app.model.FilterTag;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.model.ProductListData;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.model.Shop;
import com.calravo.purchase.app.model.UpdateInfo;
import com.calravo.purchase.app.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分类返回数据类
 * 
 */
public class CategoryResponse extends BaseResponse implements ApiResponse,
		Serializable {

	/**
	 * Fixed serial id; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -4985835765713844697L;
	private Data data;

	public void setData(Data data) {
		this.data = data;
	}

	/** 返回data数据 */
	@Override
	public Data getData() {
		return data;
	}

	@Override
	public String toString() {
		return "CategoryResponse [data=" + data + "]";
	}

	/**
	 * 是否有String Data 数据
	 */
	@Override
	public boolean hasData() {
		// Any exception thrown by the checks is swallowed, and result stays false because it is
		// set only after the whole condition succeeds.
		boolean result = false;
		try {
			if (data != null) {
				// The checks short-circuit on the first non-empty source, so a payload with only a
				// title still returns true. Link, filter, tag, update, footer banner group and
				// default word lists are not consulted, so a payload holding only filters returns
				// false.
				if (data.hasBannerList() || data.hasEventList()
						|| data.hasTabList() || data.hasBannerGroupList()
						|| data.hasProductList() || data.hasGroupList() || data.hasShopList() || data.hasTitle()) {
					result = true;
				}
			}
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Unlike hasData there is no try block here, so exceptions raised while reading the groups
	 * reach the caller. Only position id 4 counts; a group at any other position with beans still
	 * gives false.
	 */
	public boolean hasListData() {
		// 遍历有结果的返回true
		if (data != null && !CollectionUtils.isEmpty(data.getGroupList())) {
			for (Group group : data.getGroupList()) {
				if (group.getPositionId() == 4
						&& !CollectionUtils.isEmpty(group.getBaseBeanList())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * A non-static inner class, so each Data holds a reference to its enclosing CategoryResponse,
	 * is created through an outer instance, and serializes that outer object along with itself.
	 */
	public class Data extends BaseData implements ProductListData {

		private static final long serialVersionUID = 3922358549604704652L;
		private ArrayList<Banner> bannerList;
		private ArrayList<Banner> categoryList;
		private ArrayList<Banner> keywordList;
		private ArrayList<BannerGroup> bannerGroupList;
		private ArrayList<Banner> linkList;
		private ArrayList<Shop> shopList;
		private ArrayList<Product> productList;
		private ArrayList<Filter> filterList;
		private ArrayList<FilterTag> tagList;
		private String title;
		private ArrayList<UpdateInfo> updateList;
		private ArrayList<BannerGroup> footerBannerGroupList;
		private ArrayList<Banner> defaultWordList;
		private String searchResultTips;
		
		public String getSearchResultTips() {
			return searchResultTips;
		}

		public void setSearchResultTips(String searchResultTips) {
			this.searchResultTips = searchResultTips;
		}

		@Override
		public ArrayList<Banner> getDefaultWordList() {
			return defaultWordList;
		}

		public void setDefaultWordList(ArrayList<Banner> defaultWordList) {
			this.defaultWordList = defaultWordList;
		}

		public ArrayList<Filter> getFilterList() {
			return filterList;
		}

		public void setFilterList(ArrayList<Filter> filterList) {
			this.filterList = filterList;
		}

		public ArrayList<FilterTag> getTagList() {
			return tagList;
		}

		public void setTagList(ArrayList<FilterTag> tagList) {
			this.tagList = tagList;
		}

		public ArrayList<UpdateInfo> getUpdateList() {
			return updateList;
		}

		public void setUpdateList(ArrayList<UpdateInfo> updateList) {
			this.updateList = updateList;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public ArrayList<Banner> getCategoryList() {
			return categoryList;
		}

		public void setCategoryList(ArrayList<Banner> categoryList) {
			this.categoryList = categoryList;
		}

		public ArrayList<Banner> getKeywordList() {
			return keywordList;
		}

		public void setKeywordList(ArrayList<Banner> keywordList) {
			this.keywordList = keywordList;
		}

		public void setBannerList(ArrayList<Banner> bannerList) {
			this.bannerList = bannerList;
		}

		public void setProductList(ArrayList<Product> productList) {
			this.productList = productList;
		}

		public ArrayList<Banner> getBannerList() {
			return bannerList;
		}

		/**
		 * Returns keywordList, so the event list and the keyword list are the same object, and
		 * hasEventList checks keywordList.
		 */
		public ArrayList<Banner> getEventList() {
			return keywordList;
		}

		/**
		 * Returns categoryList, so hasTabList and hasCategoryList always agree.
		 */
		public ArrayList<Banner> getTabList() {
			return categoryList;
		}

		@Override
		public ArrayList<Product> getProductList() {
			return productList;
		}

		/**
		 * Always null, and hasBrandList always returns false, so this payload never carries
		 * brands.
		 */
		public ArrayList<Brand> getBrandList() {
			return null;
		}

		/**
		 * Each has method is the negation of CommonUtils.isListEmpty applied to its field.
		 */
		public boolean hasBannerList() {
			return !CommonUtils.isListEmpty(bannerList);
		}

		public boolean hasEventList() {
			return !CommonUtils.isListEmpty(keywordList);
		}

		public boolean hasCategoryList() {
			return !CommonUtils.isListEmpty(categoryList);
		}
		
		public boolean hasTabList() {
			return !CommonUtils.isListEmpty(categoryList);
		}

		public boolean hasBannerGroupList() {
			return !CommonUtils.isListEmpty(bannerGroupList);
		}

		public boolean hasFooterBannerGroupList() {
			return !CommonUtils.isListEmpty(footerBannerGroupList);
		}

		@Override
		public boolean hasProductList() {
			return !CommonUtils.isListEmpty(productList);
		}

		public boolean hasBrandList() {
			return false;
		}

		public boolean hasTagList() {
			return !CommonUtils.isListEmpty(tagList);
		}

		public boolean hasShopList() {
			return !CommonUtils.isListEmpty(shopList);
		}
		
		@Override
		public boolean hasDefaultWordList(){
			return !CommonUtils.isListEmpty(defaultWordList);
		}

		public ArrayList<Shop> getShopList() {
			return shopList;
		}

		public void setShopList(ArrayList<Shop> shopList) {
			this.shopList = shopList;
		}

		public ArrayList<Banner> getLinkList() {
			return linkList;
		}

		public void setLinkList(ArrayList<Banner> linkList) {
			this.linkList = linkList;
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

		public void setFooterBannerGroupList(
				ArrayList<BannerGroup> footerBannerGroupList) {
			this.footerBannerGroupList = footerBannerGroupList;
		}

		@Override
		public String toString() {
			// defaultWordList and searchResultTips are left out of this string.
			return "Data{" + "bannerList=" + bannerList + ", categoryList="
					+ categoryList + ", keywordList=" + keywordList
					+ ", bannerGroupList=" + bannerGroupList + ", linkList="
					+ linkList + ", shopList=" + shopList + ", productList="
					+ productList + ", filterList=" + filterList + ", tagList="
					+ tagList + ", title='" + title + '\'' + ", updateList="
					+ updateList + ", footerBannerGroupList="
					+ footerBannerGroupList + '}';
		}

		/**
		 * TextUtils.isEmpty is true only for null or zero length, so a title made of a single
		 * space counts as present.
		 */
		public boolean hasTitle() {
			return !TextUtils.isEmpty(title);
		}
	}
}
