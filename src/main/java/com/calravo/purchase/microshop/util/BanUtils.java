/*
 * Shows a toast for a blocked action; the switch has only a default branch, so every BanType gets
 * one message.
 */
package com.calravo.purchase.microshop.util;

import android.content.Context;

public class BanUtils {

	public static enum BanType {
		COUPON, ORDER, LOGIN
	}

	public static void showBanMessage(Context context, BanType type) {

		switch (type) {

		default:
			com.calravo.core.utils.toast.ToastUtils.show(context, "网络繁忙，请稍后再试...");
			break;
		}
	}
}
