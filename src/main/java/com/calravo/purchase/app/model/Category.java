/*
 * Plain serializable bean for one category entry: an id, a title, an image address and the image's
 * width and height, each with a getter and setter and no checks on the values.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;

/**
 * 分类信息
 */
public class Category implements Serializable{

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 7645065547486548249L;
	
	private String id;
	private String title;//标题
	private String imgUrl;//图片地址
	private int imgWidth;
	private int imgHeight;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public int getImgWidth() {
		return imgWidth;
	}
	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}
	public int getImgHeight() {
		return imgHeight;
	}
	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}
	
	/**
	 * Lists all five fields in declaration order; null strings print as "null".
	 */
	@Override
	public String toString() {
		return "Category [id=" + id + ", title=" + title + ", imgUrl="
				+ imgUrl + ", imgWidth=" + imgWidth + ", imgHeight="
				+ imgHeight + "]";
	}
	
}
