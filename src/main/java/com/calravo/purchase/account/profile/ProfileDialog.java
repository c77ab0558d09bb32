/*
 * DefaultStatusHandler variant that turns the toast off by overriding showToast with an empty
 * body. getMessage exposes the handler's errorMessage so callers can show the message themselves.
 */
package com.calravo.purchase.account.profile;

import android.app.Activity;

import com.calravo.purchase.microshop.action.DefaultStatusHandler;

public class ProfileDialog extends DefaultStatusHandler {

	public ProfileDialog(Activity activity, int code, boolean toUrl,
			boolean muutLogin, String message) {
		super(activity, code, toUrl, muutLogin, message);
	}
	
	@Override
	protected void showToast(){}
	
	public String getMessage(){
		return errorMessage;
	}
}
