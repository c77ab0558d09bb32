/*
 * Describes one titled block of products: a list of microshop Product items (not the Product class
 * in this package), a title, a tag, a numeric type and an optional "more" link. The link is held
 * as a nested MoreTitle with its own tag and type.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class NewProduct implements Serializable {

	private static final long serialVersionUID = 520391595460910569L;

	/**
	 * Fully qualified because this package has its own Product class, which a plain import would
	 * clash with.
	 */
	private ArrayList<com.calravo.purchase.microshop.bean.response.Product> product_list;
	private String title; // 标题
	private String tag; // 标签
	private int type;
	private MoreTitle more_title;


	public ArrayList<com.calravo.purchase.microshop.bean.response.Product> getProduct_list() {
		return product_list;
	}
	public void setProduct_list(ArrayList<com.calravo.purchase.microshop.bean.response.Product> product_list) {
		this.product_list = product_list;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}


	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public MoreTitle getMore_title() {
		return more_title;
	}

	public void setMore_title(MoreTitle more_title) {
		this.more_title = more_title;
	}

	/**
	 * Non-static inner class, so building one in Java code needs an enclosing NewProduct instance.
	 */
	public class MoreTitle implements Serializable{

		private static final long serialVersionUID = -3039857003809061917L;
		private String tag;
		private int type;



		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}
}
