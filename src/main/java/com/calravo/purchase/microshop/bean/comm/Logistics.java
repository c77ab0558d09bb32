/*
 * Holds a shipment's state, number, name and icon as strings, plus a list of untyped entries. Each
 * field is read and written through a plain getter and setter with no checks.
 */
package com.calravo.purchase.microshop.bean.comm;

import java.io.Serializable;
import java.util.ArrayList;

public class Logistics implements Serializable {

	/**
	 * 物流
	 */
	private static final long serialVersionUID = -8195130457535279883L;
	
	private String state;
	
	private String number;

	private String name;

	private String icon;

	/**
	 * Elements are typed as Object, so callers must cast them. Serializing this bean throws
	 * NotSerializableException if any element is not serializable.
	 */
	private ArrayList<Object> shipping_array;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public ArrayList<Object> getShipping_array() {
		return shipping_array;
	}

	public void setShipping_array(ArrayList<Object> shipping_array) {
		this.shipping_array = shipping_array;
	}

}
