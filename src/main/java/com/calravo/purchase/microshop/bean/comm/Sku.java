/*
 * Holds one sku's id, stock, selling price and original price as strings, plus a string-to-string
 * map, each behind a plain getter and setter.
 */
package com.calravo.purchase.microshop.bean.comm;

import java.io.Serializable;
import java.util.Map;

public class Sku implements Serializable {

	/**
	 * Sku
	 */
	private static final long serialVersionUID = 7948679200361298589L;

	private String sku_id;

	/**
	 * stock is a string here, unlike Product's int stock, so it must be parsed before it is
	 * compared or summed.
	 */
	private String stock;

	private String selling_price;
	
	private String original_price;

	/**
	 * The field is declared as Map, so serialization succeeds only when the map implementation
	 * passed to the setter is serializable.
	 */
	private Map<String, String> skuIdMap;

	public String getSku_id() {
		return sku_id;
	}

	public void setSku_id(String sku_id) {
		this.sku_id = sku_id;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getSelling_price() {
		return selling_price;
	}

	public void setSelling_price(String selling_price) {
		this.selling_price = selling_price;
	}

	public String getOriginal_price() {
		return original_price;
	}

	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
	}

	public Map<String, String> getSkuIdMap() {
		return skuIdMap;
	}

	public void setSkuIdMap(Map<String, String> skuIdMap) {
		this.skuIdMap = skuIdMap;
	}
}
