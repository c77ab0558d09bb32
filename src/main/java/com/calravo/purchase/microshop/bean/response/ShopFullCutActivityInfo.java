/*
 * Wraps a shop full-cut activity page on top of BaseInfo: a Banner as the special info, a page of
 * raw MsProduct items and a hasNext flag for paging. The products stay as MsProduct here, whereas
 * ProductListInfo converts them through Product.parse.
 */
package com.calravo.purchase.microshop.bean.response;

import com.calravo.purchase.app.model.Banner;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopFullCutActivityInfo extends BaseInfo implements Serializable {
	
	private static final long serialVersionUID = 474742547758470203L;
	
	private ShopFullCutActivityData data;

	public ShopFullCutActivityData getData() {
		return data;
	}

	public void setData(ShopFullCutActivityData data) {
		this.data = data;
	}
	
	public class ShopFullCutActivityData implements Serializable {
		
		private static final long serialVersionUID = 9199408143937720971L;
		
		private Banner specialInfo;
		private ArrayList<MsProduct> productList;
		/**
		 * hasNext is stored as given rather than computed from page numbers, unlike
		 * ShopList.ShopData.hasNext.
		 */
		private boolean hasNext;
		
		public Banner getSpecialInfo() {
			return specialInfo;
		}
		public void setSpecialInfo(Banner specialInfo) {
			this.specialInfo = specialInfo;
		}
		public ArrayList<MsProduct> getProductList() {
			return productList;
		}
		public void setProductList(ArrayList<MsProduct> productList) {
			this.productList = productList;
		}
		public boolean isHasNext() {
			return hasNext;
		}
		public void setHasNext(boolean hasNext) {
			this.hasNext = hasNext;
		}
	}
}
