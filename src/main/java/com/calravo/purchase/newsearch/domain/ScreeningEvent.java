/*
 * Carries the list of filters the user selected; SearchResultFragment receives it on the main
 * thread through EventBus and hands it to its presenter as the screening result.
 */
package com.calravo.purchase.newsearch.domain;

import com.calravo.purchase.app.model.Filter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 筛选结果
 *
 */
public class ScreeningEvent implements Serializable {

	/**
	 * 筛选结果序列化
	 */
	private static final long serialVersionUID = -2010090961005800336L;
	private ArrayList<Filter> selectedFilterList;
	public ArrayList<Filter> getSelectedFilterList() {
		return selectedFilterList;
	}
	public void setSelectedFilterList(ArrayList<Filter> selectedFilterList) {
		this.selectedFilterList = selectedFilterList;
	}
	
}
