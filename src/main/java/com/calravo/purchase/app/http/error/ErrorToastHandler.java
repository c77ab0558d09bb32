/*
 * Logs a network error by its kind and, when built with an activity, also shows a toast chosen by
 * the error's type.
 */
package com.calravo.purchase.app.http.error;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.calravo.core.exception.ErrorCallback;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.R;

public class ErrorToastHandler implements ErrorCallback<NetWorkError> {

	private Activity activity;

	/**
	 * Without an activity, onError only logs.
	 */
	public ErrorToastHandler() {
		super();
	}

	public ErrorToastHandler(Activity act) {
		super();
		this.activity = act;
	}

	@Override
	public void onError(NetWorkError e) {
		// Types are tested in order and only the first match applies. An error of none of these
		// types is not logged here, but it still reaches showErrorToast.
		if (e instanceof NetError) {
			Logger.error("");
		} else if (e instanceof NoConnectionError) {
			Logger.error("");
		} else if (e instanceof ServerError) {
			Logger.error("");
		} else if (e instanceof AuthFailureError) {
			Logger.error("");
		} else if (e instanceof ParseError) {
			Logger.error("");
		} else if (e instanceof TimeoutError) {
			Logger.error("");
		}
		if (activity != null) {
			showErrorToast(activity, e);
		}
	}

	public void showErrorToast(Activity act, NetWorkError e) {
		if (e instanceof NetError) {
			// Both connection error types share the no-network text, server and parse errors share
			// the server-error text, an auth failure shows nothing, and any other type gets the
			// unknown-error text.
			ToastUtils.showToast(act, R.string.toast_no_network);
		} else if (e instanceof NoConnectionError) {
			ToastUtils.showToast(act, R.string.toast_no_network);
		} else if (e instanceof ServerError) {
			ToastUtils.showToast(act, R.string.toast_server_error_text);
		} else if (e instanceof AuthFailureError) {
		} else if (e instanceof ParseError) {
			ToastUtils.showToast(act, R.string.toast_server_error_text);
		} else if (e instanceof TimeoutError) {
			ToastUtils.showToast(act, R.string.time_out);
		} else {
			ToastUtils.showToast(act, R.string.DownloadErrorUnknown);
		}
	}
}
