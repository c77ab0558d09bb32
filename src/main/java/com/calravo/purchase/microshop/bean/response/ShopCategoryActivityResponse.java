/*
 * Wraps the category page response as status, info and a data object that holds category groups.
 * hasData checks both layers, so a caller can test for a usable category list in one call.
 */
package com.calravo.purchase.microshop.bean.response;

import com.calravo.purchase.app.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopCategoryActivityResponse implements Serializable {
	
	private static final long serialVersionUID = 474742547758470203L;
	
	private ShopCategoryActivityData data;
	private int status;
	private String info;
	
	
	public ShopCategoryActivityData getData() {
		return data;
	}
	public void setData(ShopCategoryActivityData data) {
		this.data = data;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	
	
	/**
	 * 是否有分类列表，首先页面必须存在，然后里面还要存在分类
	 * @return false 代表没有， true 代表有
	 */
	public boolean hasData() {
		// The check short-circuits when data is null, so hasCategoryGroupList runs only when data
		// exists. The result is the negation of CommonUtils.isListEmpty applied to the group list.
		return this.data != null && this.data.hasCategoryGroupList();
	}
	
	
	
	
	/**
	 * data 中只有分类组列表
	 */
	public class ShopCategoryActivityData implements Serializable {
		
		private static final long serialVersionUID = 9199408143937720971L;
		
		private ArrayList<ShopCategoryGroup> categoryGroupList;

		public ArrayList<ShopCategoryGroup> getCategoryGroupList() {
			return categoryGroupList;
		}

		public void setCategoryGroupList(ArrayList<ShopCategoryGroup> categoryGroupList) {
			this.categoryGroupList = categoryGroupList;
		}
		
		public boolean hasCategoryGroupList(){
			return !CommonUtils.isListEmpty(categoryGroupList);
		}
	}
}
