/*
 * Wraps a product list response as status, info and a ProductListData payload. The payload holds
 * paging numbers, a favourite flag, ready-made ProductListInfo sections and raw MsSpecialData
 * entries, which ProductListInfo.parse can turn into sections.
 */
package com.calravo.purchase.microshop.bean.response;

import com.calravo.purchase.app.model.MsSpecialData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品信息总模块
 */
public class ProductListModular implements Serializable{

	private static final long serialVersionUID = -6127463324461068715L;

	private int status;
	
	private String info;
	
	private ProductListData data;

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

	public ProductListData getData() {
		return data;
	}

	public void setData(ProductListData data) {
		this.data = data;
	}

	/**
	 * This is a non-static inner class, so each instance holds a reference to an enclosing
	 * ProductListModular.
	 */
	public class ProductListData implements Serializable{

		private static final long serialVersionUID = -2692300795700125117L;
		
		private boolean isFav;
		/**
		 * page and totalPage start at 1, so a payload that never sets them reads as page 1 of 1.
		 */
		private int totalPage = 1;
		private int page = 1;
		private ArrayList<ProductListInfo> list;
		private ArrayList<MsSpecialData> specialList;
		
		/**
		 * The method is named isIsFav, so the bean property it exposes is isFav.
		 */
		public boolean isIsFav() {
			return isFav;
		}
		public void setIsFav(boolean isFav) {
			this.isFav = isFav;
		}
		public int getTotal_page() {
			return totalPage;
		}
		public void setTotal_page(int totalPage) {
			this.totalPage = totalPage;
		}
		public int getPage() {
			return page;
		}
		public void setPage(int page) {
			this.page = page;
		}
		public ArrayList<ProductListInfo> getList() {
			return list;
		}
		public void setList(ArrayList<ProductListInfo> list) {
			this.list = list;
		}
		public ArrayList<MsSpecialData> getSpecial_list() {
			return specialList;
		}
		public void setSpecial_list(ArrayList<MsSpecialData> specialList) {
			this.specialList = specialList;
		}
		
	}

}
