/*
 * Keeps per-key integer counts in the "OrderCache" preferences file and clears them when the day
 * of the month changes. prefs and one shared editor are cached statically.
 */
package com.calravo.purchase.app.storage.sp;

import android.content.SharedPreferences;

import com.calravo.purchase.CalravoApplication;

import java.util.Calendar;

public class OrderCache {
	private static SharedPreferences prefs = null;
	private static SharedPreferences.Editor editor = null;

	private static SharedPreferences getPrefs() {
		if (prefs == null) {
			prefs = CalravoApplication.getAppContext().getSharedPreferences(
					"OrderCache", 0);
		}
		return prefs;
	}

	private static SharedPreferences.Editor getEditor() {
		if (editor == null) {
			editor = getPrefs().edit();
		}
		return editor;
	}

	public static int getCount(String key) {
		resetIfNewDay();
		return getPrefs().getInt(key, 0);
	}

	public static void putCount(String key, int count) {
		getEditor().putInt(key, count).commit();
	}

	// 日期变化时清空缓存的计数
	private static void resetIfNewDay() {
		// Compares only Calendar.DATE. The new "day" is staged on the shared editor and saved by
		// the next putCount commit.
		int lastDay = getPrefs().getInt("day", 0);
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DATE);
		if (lastDay != day) {
			getEditor().clear().commit();
			getEditor().putInt("day", day);
		}
	}
}
