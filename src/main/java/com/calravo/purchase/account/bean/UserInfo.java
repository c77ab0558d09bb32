/*
 * Full user profile as the server returns it, including user id and occupation; save copies the
 * profile fields into local account storage through AccountHelper.
 */
package com.calravo.purchase.account.bean;

import android.content.Context;

import com.calravo.purchase.account.AccountHelper;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {
	
	private static final long serialVersionUID = -962921766906893258L;
	private String nickName;
	private String headImageUrl;
	private String phoneNumber;
	private String gender;
	/**
	 * Only read and written through get/setUser_id; save does not store it.
	 */
	private String userId;
	private String occupation;
	

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getNick_name() {
		return nickName;
	}

	public void setNick_name(String nickName) {
		this.nickName = nickName;
	}
	
	public String getHead_image_url() {
		return headImageUrl;
	}

	public void setHead_image_url(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public String getPhone_number() {
		return phoneNumber;
	}

	public void setPhone_number(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getUser_id() {
		return userId;
	}

	public void setUser_id(String userId) {
		this.userId = userId;
	}

	/**
	 * Persists five of the six fields. Only headImageUrl is normalised, with null becoming an
	 * empty string before storage; the other values go to AccountHelper as they are, null
	 * included.
	 */
	public void save(Context context) {
		AccountHelper.setNickName(context, nickName);
		AccountHelper.setHeadImageUrl(context, headImageUrl == null ? "" : headImageUrl);
		AccountHelper.setPhoneNumber(context, phoneNumber);
		AccountHelper.setGender(context, gender);
		AccountHelper.setUserOccupation(context, occupation);
	}
}
