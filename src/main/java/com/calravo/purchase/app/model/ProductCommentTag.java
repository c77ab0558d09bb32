/*
 * Serializable comment tag with an id, a name, an int colour and a selection flag that is toggled
 * through setSelected and read through isselected.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;

public class ProductCommentTag implements Serializable {

	private static final long serialVersionUID = 745043425075876127L;
	private int id;
	private String name;
	/**
	 * Kept as an int; this class does not convert it.
	 */
	private int color;
	private boolean selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean isselected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
