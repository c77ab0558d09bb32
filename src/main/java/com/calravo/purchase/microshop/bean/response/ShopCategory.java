/*
 * Describes one shop category with a title, a subtitle, a numeric id and an index;
 * ShopCategoryGroup extends it with a list of child categories.
 */
package com.calravo.purchase.microshop.bean.response;

import java.io.Serializable;

public class ShopCategory implements Serializable {
	
	private static final long serialVersionUID = 3477516873327177605L;


	private String title;
	private String subTitle;
	private int id;
	private int index;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
    public String getSubTitle() {
        return subTitle;
    }
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * index is stored as given, and nothing here ties it to where the category sits in a list.
	 */
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
}
