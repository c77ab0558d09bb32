/*
 * Describes a shop with an id, name, icon, background, description, message and a list of qqs
 * strings. All of them go through pass-through accessors with no validation.
 */
package com.calravo.purchase.microshop.bean.comm;

import java.io.Serializable;
import java.util.ArrayList;

public class Shop implements Serializable {

	/**
	 * 店铺
	 */
	private static final long serialVersionUID = 8208109686948079668L;

	private String shop_id;

	private String shop_name;

	private String icon;

	/**
	 * getQqs returns the stored list itself, and setQqs keeps the caller's list without copying.
	 * Edits through either reference therefore affect this Shop, and a null list stays null.
	 */
	private ArrayList<String> qqs;

	/**
	 * backGround has a capital G, so its accessors are getBackGround and setBackGround.
	 */
	private String backGround;

	private String desc;
	 
	private String message; 
	
	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public ArrayList<String> getQqs() {
		return qqs;
	}

	public void setQqs(ArrayList<String> qqs) {
		this.qqs = qqs;
	}

	public String getBackGround() {
		return backGround;
	}

	public void setBackGround(String backGround) {
		this.backGround = backGround;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
