/*
 * Turns a numeric count string into a Chinese label for how many people set something, switching
 * to units of ten thousand at 10000.
 */
package com.calravo.purchase.app.util;

import java.text.DecimalFormat;

public class CountFormatter {

	/**
	 * Shared across all calls; DecimalFormat is not thread-safe.
	 */
	public static DecimalFormat decimalFormat = new DecimalFormat("0.0");

	public static  String formatPeopleCount(String num){
		int count = 0;
		try {
			// A null or unparsable string counts as 0, giving "0人设置".
			count = Integer.parseInt(num == null?"0" : num);
		} catch (Exception e) {
		}
		// 12345 gives "1.2万人设置" and 10000 gives "1万人设置". Any trailing ".0" is dropped.
		if(count >= 10000){
			return removeTrailingZero(decimalFormat.format(count/10000f) ) + "万人设置";
		} else {
			return count + "人设置";
		}
	}
	
	private static String removeTrailingZero(String str) {
		if (str.endsWith(".0")) {
			str = str.substring(0, str.length() - 2);
		}
		return str;
	}
}
