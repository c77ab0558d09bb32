/*
 * Receives the result of a favorite brand request: success, or failure with an error string.
 */
package com.calravo.purchase.brand;

public interface NoticeCallback {
	void onFailure(String error);

	void onSuccess();

}
