/*
 * Serializable home tab setting: the tab position, a template string and that template's query,
 * all stored and returned unchanged.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;

/**
 * 首页tab设置
 */
public class TabSetting implements Serializable {

	/**
	 * 首页tab的位置
	 */
	private int position;

	/**
	 * 样式值
	 */
	private String template;

	/**
	 * template对应的query值
	 */
	private String query;

	/**
	 * Defaults to 0 when never set.
	 */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

}
