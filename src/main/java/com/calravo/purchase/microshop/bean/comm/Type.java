/*
 * Groups a named, sortable category with its list of TypeValue entries. The setter stores the list
 * as given, so ordering by type_sort is left to callers.
 */
package com.calravo.purchase.microshop.bean.comm;

import java.io.Serializable;
import java.util.ArrayList;

public class Type implements Serializable {

	/**
	 * 类型
	 */
	private static final long serialVersionUID = -1966978410585505585L;

	private String type_id;

	private String type_name;

	private int type_sort;

	/**
	 * Each TypeValue also carries its own type_id, and nothing here makes it match this Type's
	 * type_id.
	 */
	private ArrayList<TypeValue> typeValues;

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public int getType_sort() {
		return type_sort;
	}

	public void setType_sort(int type_sort) {
		this.type_sort = type_sort;
	}

	public ArrayList<TypeValue> getTypeValues() {
		return typeValues;
	}

	public void setTypeValues(ArrayList<TypeValue> typeValues) {
		this.typeValues = typeValues;
	}

}
