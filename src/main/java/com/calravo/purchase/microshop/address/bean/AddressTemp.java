/*
 * One address record as exchanged with the address service. AddressListPresenter turns lists of
 * these into CustomerAddress rows. It parses id and is_default as numbers and splits area_list
 * into province, city and district.
 */
package com.calravo.purchase.microshop.address.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressTemp implements Serializable {
	//赋予该类一个全局唯一的ID
	private static final long serialVersionUID = 7987187284155432655L;
	/**
	 * Kept as text; toCustomerAddresses parses it with Long.parseLong, so a non-numeric id makes
	 * that conversion return null for the whole list.
	 */
	private String id;//地址ID
	private String area_id;//详细地点id
	/**
	 * Read as two entries (province reused as city, then district) or three (province, city,
	 * district); any other size yields empty region strings.
	 */
	private ArrayList<String> area_list;//所选省市区
	private String street;//街道地址
	private String user_name;//用户名称
	private String mobilephone;//手机号
	/**
	 * Parsed with Integer.parseInt during conversion, so non-numeric text fails the whole list the
	 * same way a bad id does.
	 */
	private String is_default;//1默认，0非默认
	private String province;
	private String city;
	private String district;
	private boolean isRealNameAuthed;

	private String limitDesc;
	/**
	 * AddressListPresenter reads the limit count and description only from the first record of a
	 * reply and passes them to the view as the maximum count.
	 */
	private int limitCount;

	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getArea_id() {
		return area_id;
	}
	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}
	public ArrayList<String> getArea_list() {
		return area_list;
	}
	public void setArea_list(ArrayList<String> area_list) {
		this.area_list = area_list;
	}
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getMobilephone() {
		return mobilephone;
	}
	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}
	public String getIs_default() {
		return is_default;
	}
	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	public boolean isRealNameAuthed() {
		return isRealNameAuthed;
	}

	public void setIsRealNameAuthed(boolean isRealNameAuthed) {
		this.isRealNameAuthed = isRealNameAuthed;
	}

	public String getLimitDesc() {
		return limitDesc;
	}

	public void setLimitDesc(String limitDesc) {
		this.limitDesc = limitDesc;
	}

	public int getLimitCount() {
		return limitCount;
	}

	public void setLimitCount(int limitCount) {
		this.limitCount = limitCount;
	}

	@Override
	public String toString() {
		return "AddressTemp{" +
				"id='" + id + '\'' +
				", area_id='" + area_id + '\'' +
				", area_list=" + area_list +
				", street='" + street + '\'' +
				", user_name='" + user_name + '\'' +
				", mobilephone='" + mobilephone + '\'' +
				", is_default='" + is_default + '\'' +
				", province='" + province + '\'' +
				", city='" + city + '\'' +
				", district='" + district + '\'' +
				", isRealNameAuthed=" + isRealNameAuthed +
				", limitCount=" + limitCount +
				", limitDesc='" + limitDesc + '\'' +
				'}';
	}
}
