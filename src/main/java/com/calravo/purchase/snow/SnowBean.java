/*
 * Serializable snow configuration. limit caps how often snow may show, time is the number of
 * one-second spawn ticks, and snow lists the flake kinds. sort is only stored and returned here.
 */
package com.calravo.purchase.snow;

import java.io.Serializable;
import java.util.List;

public class SnowBean implements Serializable {

	private static final long serialVersionUID = -2378845406577598974L;

	private int limit;
	private long time;
	private int sort;
	private List<FlakeBean> snow;

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public List<FlakeBean> getSnow() {
		return snow;
	}

	public void setSnow(List<FlakeBean> snow) {
		this.snow = snow;
	}

}
