/*
 * Read-only login response: BaseResponse status and info plus a token and a user profile of
 * nickname, gender, avatar URL and phone number, nested two levels deep.
 */
package com.calravo.purchase.account.bean;

import com.calravo.purchase.account.bind.BaseResponse;

public class LoginResponse extends BaseResponse {
	
	private static final long serialVersionUID = -2466801505331637964L;

	private LoginData data;
	
	public LoginData getData() {
		return data;
	}

	public void setData(LoginData data) {
		this.data = data;
	}

	/**
	 * LoginData and LoginUser have getters but no setters and, unlike the outer class, do not
	 * implement Serializable.
	 */
	public class LoginData {
		private String token;
		private LoginUser user;
		
		public String getToken() {
			return token;
		}

		public LoginUser getUser() {
			return user;
		}

		public class LoginUser {
			private String nickName;
			private String gender;
			private String headImageUrl;
			private String phoneNumber;
			
			public String getNickName() {
				return nickName;
			}

			public String getGender() {
				return gender;
			}

			public String getHeadImageUrl() {
				return headImageUrl;
			}

			public String getPhoneNumber() {
				return phoneNumber;
			}
		}
	}
}
