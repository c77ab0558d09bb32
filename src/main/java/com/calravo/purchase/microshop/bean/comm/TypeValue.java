/*
 * Holds one value's id, name and sort key together with a type_id string that links it to a Type,
 * all through pass-through accessors.
 */
package com.calravo.purchase.microshop.bean.comm;

import java.io.Serializable;

public class TypeValue implements Serializable {

	/**
	 * 类型值
	 */
	private static final long serialVersionUID = -5801088475981207938L;

	private String value_id;

	private String value_name;

	/**
	 * value_sort is a primitive int, so values that were never given a sort key all read 0 and tie
	 * when ordered.
	 */
	private int value_sort;

	private String type_id;

	public String getValue_id() {
		return value_id;
	}

	public void setValue_id(String value_id) {
		this.value_id = value_id;
	}

	public String getValue_name() {
		return value_name;
	}

	public void setValue_name(String value_name) {
		this.value_name = value_name;
	}

	public int getValue_sort() {
		return value_sort;
	}

	public void setValue_sort(int value_sort) {
		this.value_sort = value_sort;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

}
