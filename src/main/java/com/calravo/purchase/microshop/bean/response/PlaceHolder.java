/*
 * Carries the captcha image URL; setting it also stores that URL as the verify-code hint in
 * application preferences.
 */
package com.calravo.purchase.microshop.bean.response;

import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.storage.sp.AppPreferences;

import java.io.Serializable;

/**
 * 验证码图片.
 */
public class PlaceHolder implements Serializable {

	private static final long serialVersionUID = 2996242466063841943L;
	/**
	 * 验证码图片的url.
	 */
	private String imageVerify;

	public String getImageVerify() {
		return imageVerify;
	}

	public void setImageVerify(String imageVerify) {
		// The preference write happens only through this setter; Java deserialization restores the
		// field without calling it, so a deserialized object updates no preferences.
		this.imageVerify = imageVerify;
		AppPreferences.getInstance().setVerifyCodeHint(CalravoApplication.getInstance(), imageVerify);
	}

}
