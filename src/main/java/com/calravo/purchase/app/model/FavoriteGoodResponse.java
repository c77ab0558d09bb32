/*
 * Wraps a payload of two Product lists, and hasData reports whether either list holds anything.
 */
package com.calravo.purchase.app.model;

import com.calravo.purchase.app.util.CommonUtils;

import java.util.ArrayList;

public class FavoriteGoodResponse extends BaseResponse {

	private static final long serialVersionUID = -2562624630920364865L;

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "FavoriteTaobaoResponse [data=" + data + "]";
	}

	/**
	 * 是否有数据
	 */
	public boolean hasData() {
		// True only when data is non-null and at least one list is non-empty by
		// CommonUtils.isListEmpty. For example, an empty chuchuList with a one-item taobaoList
		// gives true, and null data gives false without touching either list.
		return (data != null && ((!CommonUtils.isListEmpty(data.getChuchuList())) || (!CommonUtils.isListEmpty(data
				.getTaobaoList()))));
	}

	/**
	 * A non-static inner class, so it needs an enclosing FavoriteGoodResponse to be created.
	 */
	public class Data extends BaseData {

		private static final long serialVersionUID = 6202458632388788421L;

		private ArrayList<Product> chuchuList;
		private ArrayList<Product> taobaoList;

		public ArrayList<Product> getChuchuList() {
			return chuchuList;
		}

		public void setChuchuList(ArrayList<Product> chuchuList) {
			this.chuchuList = chuchuList;
		}

		public ArrayList<Product> getTaobaoList() {
			return taobaoList;
		}

		public void setTaobaoList(ArrayList<Product> taobaoList) {
			this.taobaoList = taobaoList;
		}

	}
}
