/*
 * Shop list API response: status and info come through the ApiResponse interface, and a ShopData
 * page carries the ShopInfo entries. ShopData also carries the ids of shops already favourited and
 * works out whether more pages exist from page and totalPage.
 */
package com.calravo.purchase.microshop.bean.response;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopList implements ApiResponse, Serializable {
	
	private static final long serialVersionUID = 1117373725150114425L;
	
	private int status;
	private String info;
	private ShopData data;
	
	@Override
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	@Override
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public ShopData getData() {
		return data;
	}
	public void setData(ShopData data) {
		this.data = data;
	}
	
	/**
	 * This is a non-static inner class, so each ShopData is bound to an enclosing ShopList
	 * instance.
	 */
	public class ShopData implements Serializable {

		private static final long serialVersionUID = -6906447464772066537L;
		
		private int page;
		private int totalPage;
		private ArrayList<ShopInfo> list;
		private ArrayList<String> added;// 已经收藏的店铺id
		
		public int getPage() {
			return page;
		}

		public void setPage(int page) {
			this.page = page;
		}

		public int getTotal_page() {
			return totalPage;
		}

		public void setTotal_page(int total_page) {
			this.totalPage = total_page;
		}

		public ArrayList<ShopInfo> getList() {
			return list;
		}

		public void setList(ArrayList<ShopInfo> list) {
			this.list = list;
		}

        public ArrayList<String> getAdded() {
            return added;
        }

        public void setAdded(ArrayList<String> added) {
            this.added = added;
        }
		
		/**
		 * 是否有下一页
		 */
		public boolean hasNext() {
			// Compares the current page with totalPage: page 2 of 3 gives true, page 3 of 3 gives
			// false, and both left at 0 give false.
			return page < totalPage;
		}
	}
}
