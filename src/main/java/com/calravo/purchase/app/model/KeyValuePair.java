/*
 * Mutable holder for one string key and one string value; both start null and the setters accept
 * null.
 */
package com.calravo.purchase.app.model;

/**
 * key-value对信息
 */
public class KeyValuePair {

	/**
	 * key值
	 */
	private String key;

	/**
	 * value值
	 */
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
