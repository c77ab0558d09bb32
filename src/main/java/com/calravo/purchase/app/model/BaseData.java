package com.calravo.purchase.app.model;

import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.snow.SnowBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Abstract, serializable base for the data block of list responses, holding paging state, the
 * group list and page extras. Subclasses may redirect accessors to fields of their own, so the
 * fields here are not always the ones that get read.
 */
public abstract class BaseData implements Serializable{

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -7168681411432481773L;
	private int page;
	private boolean hasNext;
	private String adKey;
	private int totalCount;
	private ArrayList<Group> groupList;
	private String nextQuery;

	// 页标题
	private Banner pageHeading;
	//大促浮动按钮
	private SnowBean floater;


	/**
	 * @return the totalCount
	 */
	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * @param totalCount
	 *            the totalCount to set
	 */
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * @return the hasNext
	 */
	public boolean hasNext() {
		// Reads the same field as isHasNext(). Neither getter adds logic, so the two always agree.
		return hasNext;
	}

	/**
	 * @return the page
	 */
	public int getPage() {
		return page;
	}

	/**
	 * @param page
	 *            the page to set
	 */
	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * @return the hasNext
	 */
	public boolean isHasNext() {
		return hasNext;
	}

	/**
	 * @param hasNext
	 *            the hasNext to set
	 */
	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	/**
	 * @return the adKey
	 */
	public String getAdKey() {
		return adKey;
	}

	/**
	 * @param adKey
	 *            the adKey to set
	 */
	public void setAdKey(String adKey) {
		this.adKey = adKey;
	}

	/**
	 * @return the group List
	 */
	public ArrayList<Group> getGroupList() {
		return groupList;
	}

	/**
	 * @param groupList
	 *            the groupList to set
	 */
	public void setGroupList(ArrayList<Group> groupList) {
		this.groupList = groupList;
	}

	/**
	 * True only when CommonUtils.isListEmpty reports groupList as non-empty. Several hasData()
	 * checks rely on this.
	 */
	public boolean hasGroupList() {
		return !CommonUtils.isListEmpty(groupList);
	}

	/**
	 * @return nextQuery
	 */
	public String getNextQuery() {
		return nextQuery;
	}

	/**
	 * @param nextQuery
	 *            the nextQuery to set
	 */
	public void setNextQuery(String nextQuery) {
		this.nextQuery = nextQuery;
	}

	public Banner getPageHeading() {
		return pageHeading;
	}

	public void setPageHeading(Banner pageHeading) {
		this.pageHeading = pageHeading;
	}

	public SnowBean getFloater() {
		return floater;
	}

	public void setFloater(SnowBean floater) {
		this.floater = floater;
	}

	@Override
	public String toString() {
		// Prints this class's own fields. A subclass that redirects getPage or getPageHeading
		// still shows the base values here.
		return "BaseData{" +
				"page=" + page +
				", hasNext=" + hasNext +
				", adKey='" + adKey + '\'' +
				", totalCount=" + totalCount +
				", groupList=" + groupList +
				", nextQuery='" + nextQuery + '\'' +
				", pageHeading=" + pageHeading +
                ", floater=" + floater +
				'}';
	}
}
