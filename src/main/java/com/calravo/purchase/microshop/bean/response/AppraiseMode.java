/*
 * Models a paged review listing reply: status and info, plus an AppraiseData holding the list of
 * Appraise entries, the current page, the total page count and ProductCommentTag tags.
 * AppraiseData is a non-static inner class, so it is created through an AppraiseMode instance, and
 * serializing it also writes that enclosing object.
 */
package com.calravo.purchase.microshop.bean.response;

import com.calravo.purchase.app.model.ProductCommentTag;

import java.io.Serializable;
import java.util.ArrayList;

public class AppraiseMode implements Serializable {

	private static final long serialVersionUID = 6157689618098280497L;

	private int status;
	private String info;

	private AppraiseData data;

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

	public AppraiseData getData() {
		return data;
	}

	public void setData(AppraiseData data) {
		this.data = data;
	}

	public class AppraiseData implements Serializable {

		private static final long serialVersionUID = 3150880452464955136L;
		private ArrayList<Appraise> list;
		private int totalPage;
		private int page;
		private ArrayList<ProductCommentTag> tags;

		public ArrayList<ProductCommentTag> getTags() {
			return tags;
		}

		public void setTags(ArrayList<ProductCommentTag> tags) {
			this.tags = tags;
		}

		/**
		 * Exposed as total_page, the same underscore name that AllProductData uses for its page
		 * count.
		 */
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

		public ArrayList<Appraise> getList() {
			return list;
		}

		public void setList(ArrayList<Appraise> list) {
			this.list = list;
		}
	}
}
