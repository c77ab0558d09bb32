package com.calravo.purchase.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable group of brands under one title and description.
 */
public class BrandCategory implements Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 2183556548171900217L;

	private String title;
	private String description;
	/**
	 * Set separately and not derived from brandList, so it can differ from brandList.size().
	 * brandList itself stays null until set.
	 */
	private int count;
	private ArrayList<Brand> brandList;

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @param count
	 *            the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * @return the brandList
	 */
	public ArrayList<Brand> getBrandList() {
		return brandList;
	}

	/**
	 * @param brandList the brandList to set
	 */
	public void setBrandList(ArrayList<Brand> brandList) {
		this.brandList = brandList;
	}
}
