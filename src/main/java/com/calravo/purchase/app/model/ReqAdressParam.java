/*
 * Builds address request parameters from a stored CustomerAddress. The region is flattened into a
 * three-entry list.
 */
package com.calravo.purchase.app.model;

import com.calravo.purchase.app.storage.db.autogen.CustomerAddress;

import java.io.Serializable;
import java.util.ArrayList;

public class ReqAdressParam implements Serializable {

	private static final long serialVersionUID = 2586244896731839628L;
	private String area_id;
	private String mobilephone;

	private String name;
	private String street;
	/**
	 * Initialised at declaration so the constructor can append to it straight away.
	 */
	private ArrayList<String> city_list = new ArrayList<String>();

	/**
	 * The only constructor, and it throws if address is null. It fills city_list in a fixed order:
	 * province at index 0, city at 1 and district at 2.
	 */
	public ReqAdressParam(CustomerAddress address){
		this.setArea_id(address.getAreaId());
		this.setName(address.getCustomerName());
		this.setMobilephone(address.getCustomerPhoneNumber());
		this.setStreet(address.getDetailedAddress());
		this.getCity_list().add(address.getProvince());
		this.getCity_list().add(address.getCity());
		this.getCity_list().add(address.getDistrict());
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public ArrayList<String> getCity_list() {
		return city_list;
	}

	/**
	 * Replaces the list built in the constructor, so the three-entry province, city and district
	 * layout is no longer guaranteed.
	 */
	public void setCity_list(ArrayList<String> city_list) {
		this.city_list = city_list;
	}
}
