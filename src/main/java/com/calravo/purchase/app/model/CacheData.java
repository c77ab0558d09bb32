package com.calravo.purchase.app.model;

public class CacheData extends BaseData {

	private boolean hasData;

	/**
	 * Defaults to true. hasData stays false until setHasData is called.
	 */
	private boolean shouldCache = true;

	public CacheData() {

	}

	/**
	 * @return the mCachedHasData
	 */
	public boolean ismCachedHasData() {
		return hasData;
	}

	/**
	 * @return the shouldCache
	 */
	public boolean isShouldCache() {
		return shouldCache;
	}

	/**
	 * @param shouldCache
	 *            the shouldCache to set
	 */
	public void setShouldCache(boolean shouldCache) {
		this.shouldCache = shouldCache;
	}
	
	public void setHasData(boolean hasData) {
		this.hasData = hasData;
	}
}
