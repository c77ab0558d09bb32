package com.calravo.purchase.app.model;

import java.io.Serializable;

/**
 * 
 * 过滤标签
 * 
 */
public class FilterTag implements Serializable {

	private static final long serialVersionUID = -3228928465093112163L;

	private long id;
	private String title;
	private String filed;

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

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
	 * @return the filed
	 */
	public String getFiled() {
		return filed;
	}

	/**
	 * @param filed
	 *            the filed to set
	 */
	public void setFiled(String filed) {
		this.filed = filed;
	}

	@Override
	public String toString() {
		return "FilterTag [id=" + id + ", title=" + title + "]";
	}

	/**
	 * Equality rests on title alone, so tags with different id or filed but equal titles are
	 * equal. This tag's title must be non-null.
	 */
	@Override
	public boolean equals(Object o) {

		boolean flag = false;

		if (o != null && o instanceof FilterTag) {

			FilterTag t = (FilterTag) o;

			flag = getTitle().equals(t.getTitle());
		}

		return flag;
	}

	@Override
	public int hashCode() {
		return title == null ? 0 : title.hashCode();
	}

}
