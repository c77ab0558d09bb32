/*
 * Serializable update prompt description: an update flag kept as a string, start and end prompt
 * texts each paired with an int position, and an int dialog style called sort. Values are only
 * stored; nothing here decides whether to update or how to show the prompt.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;

/**
 * 升级信息
 */
public class UpdateInfo implements Serializable {

	private static final long serialVersionUID = 13517142644948331L;

	/**
	 * 是否更新标志
	 */
	private String updateNum;

	/**
	 * 开始提示语
	 */
	private String startInfo;

	/**
	 * 开始点
	 */
	private int startIndex;

	/**
	 * 结束提示语
	 */
	private String endInfo;

	/**
	 * 结束点
	 */
	private int endIndex;

	/**
	 * 弹窗的方式
	 */
	private int sort;

	public String getUpdateNum() {
		return updateNum;
	}

	public void setUpdateNum(String updateNum) {
		this.updateNum = updateNum;
	}

	public String getStartInfo() {
		return startInfo;
	}

	public void setStartInfo(String startInfo) {
		this.startInfo = startInfo;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public String getEndInfo() {
		return endInfo;
	}

	public void setEndInfo(String endInfo) {
		this.endInfo = endInfo;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	/**
	 * Lists every field, which helps when logging a received prompt.
	 */
	@Override
	public String toString() {
		return "UpdateInfo [updateNum=" + updateNum + ", startInfo="
				+ startInfo + ", startIndex=" + startIndex + ", endInfo="
				+ endInfo + ", endIndex=" + endIndex + ", sort=" + sort + "]";
	}

}
