/*
 * Serializable holder for how a customer-service contact is reached: QQ numbers, shop and target
 * ids, a web URL, a Bundle and a channel type. useCustomerType selects the channel, and the four
 * use predicates each compare it with one code from 0 to 3.
 */
package com.calravo.purchase.im;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomerData implements Serializable{
	/**
	 * Fixed so instances written earlier still deserialize while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 8039748841194147168L;
	
	private ArrayList<String> qqNumbers;
	private String shopId;
	private String description;
	private Bundle bundle;
	private String wapCustomerUrl;
	private String targetId;
	private String imTargetId;
	/**
	 * Defaults to 0, so a fresh instance reports useHuanXin as true; a value outside 0 to 3 makes
	 * all four predicates false.
	 */
	private int useCustomerType;
	
	public ArrayList<String> getQqNumbers() {
		return qqNumbers;
	}
	public void setQqNumbers(ArrayList<String> qqNumbers) {
		this.qqNumbers = qqNumbers;
	}
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Bundle getBundle() {
		return bundle;
	}
	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}
	public String getWapCustomerUrl() {
		return wapCustomerUrl;
	}
	public void setWapCustomerUrl(String wapCustomerUrl) {
		this.wapCustomerUrl = wapCustomerUrl;
	}
	public String getTargetId() {
		return targetId;
	}
	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}
	public int getUseCustomerType() {
		return useCustomerType;
	}
	public void setUseCustomerType(int useCustomerType) {
		this.useCustomerType = useCustomerType;
	}
	public String getImTargetId() {
		return imTargetId;
	}
	public void setImTargetId(String imTargetId) {
		this.imTargetId = imTargetId;
	}
	
	public boolean useHuanXin(){
		return useCustomerType == 0;
	}
	
	public boolean useQQ(){
		return useCustomerType == 1;
	}
	
	public boolean useImH5(){
		return useCustomerType == 2;
	}
	
	public boolean useImNative(){
		return useCustomerType == 3;
	}
}
