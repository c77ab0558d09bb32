/*
 * Holds a title, description, link and image address for sharing, each a string that stays null
 * until set, with a plain getter and setter.
 */
package com.calravo.purchase.microshop.bean.comm;

import java.io.Serializable;

public class Share implements Serializable {

	/**
	 * 分享
	 */
	private static final long serialVersionUID = 7207722855966527375L;

	private String title;

	private String desc;

	private String url;

	/**
	 * imageUrl is camelCase, unlike the snake_case names in the sibling beans, so its bean
	 * property name is imageUrl.
	 */
	private String imageUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

}
