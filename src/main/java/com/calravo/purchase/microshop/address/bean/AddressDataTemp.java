/*
 * Serializable holder for a request envelope that pairs method, client_type, client_version,
 * package_name, imei and token strings with a list of address records, each exposed through a
 * getter and setter pair with no checks.
 */
package com.calravo.purchase.microshop.address.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressDataTemp implements Serializable {
	private static final long serialVersionUID = -5087489346023466547L;
	private String method;
	private String client_type;
	private String client_version;
	private String package_name;
	private String imei;
	private String token;
	/**
	 * Uses the same record type as AddressData's data list.
	 */
	private ArrayList<AddressTemp> address_list;
	
	public ArrayList<AddressTemp> getAddress_list() {
		return address_list;
	}
	public void setAddress_list(ArrayList<AddressTemp> address_list) {
		this.address_list = address_list;
	}
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public String getClient_type() {
		return client_type;
	}
	public void setClient_type(String client_type) {
		this.client_type = client_type;
	}
	public String getClient_version() {
		return client_version;
	}
	public void setClient_version(String client_version) {
		this.client_version = client_version;
	}
	public String getPackage_name() {
		return package_name;
	}
	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
}
