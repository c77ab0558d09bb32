/*
 * Describes one linked login as a user id, an open id and a login type; toString prints all three
 * under their snake_case names.
 */
package com.calravo.purchase.account.bind;

import java.io.Serializable;

public class OpenIdData implements Serializable {
	private static final long serialVersionUID = -617806388796473350L;	
	private String userId;
	private String openId;
	private String loginType; 
	public String getUser_id() {
		return userId;
	}
	public void setUser_id(String userId) {
		this.userId = userId;
	}
	public String getOpen_id() {
		return openId;
	}
	public void setOpen_id(String openId) {
		this.openId = openId;
	}
	public String getLogin_type() {
		return loginType;
	}
	public void setLogin_type(String loginType) {
		this.loginType = loginType;
	}
	@Override
	public String toString() {
		return "OpenIdData [user_id=" + userId + ", open_id=" + openId
				+ ", login_type=" + loginType + "]";
	}
	
	
}
