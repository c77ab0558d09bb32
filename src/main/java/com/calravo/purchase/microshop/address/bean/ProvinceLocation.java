/*
 * Top level under CountryLocation.list: a province's id and name, with its cities in node.
 */
package com.calravo.purchase.microshop.address.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 省名字
 *
 */
public class ProvinceLocation implements Serializable {
    private static final long serialVersionUID = 6531234497967298571L;
    private String id;//ID
    private String name;//名字
    /**
     * Cities of this province; null until setNode is called.
     */
    private ArrayList<CityLocation> node;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ArrayList<CityLocation> getNode() {
		return node;
	}
	public void setNode(ArrayList<CityLocation> node) {
		this.node = node;
	}
}
