/*
 * Serializable entry for one hot-search suggestion: a query, a display word, a stat URL and an
 * optional list of SearchStyleTag items. Accessors store and return references as given, so
 * styleTagList may be null and is the same list the caller passed in.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索热门关键词
 */
public class SearchSuggest implements  Serializable {

	private static final long serialVersionUID = 3278952493521947464L;
	private String statUrl;
	private String query;
	private String hotWord;
	private List<SearchStyleTag> styleTagList;

	public String getStatUrl() {
		return statUrl;
	}

	public void setStatUrl(String statUrl) {
		this.statUrl = statUrl;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	/**
	 * @return the hotWord
	 */
	public String getHotWord() {
		return hotWord;
	}

	/**
	 * @param hotWord
	 *            the hotWord to set
	 */
	public void setHotWord(String hotWord) {
		this.hotWord = hotWord;
	}

	public List<SearchStyleTag> getStyleTagList() {
		return styleTagList;
	}

	public void setStyleTagList(List<SearchStyleTag> styleTagList) {
		this.styleTagList = styleTagList;
	}

}
