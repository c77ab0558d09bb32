/*
 * Keeps two lists of time strings in preferences: the current remaining times and the ones last
 * seen. Lists are written as JSON passed through StringCodec.encode and read back through
 * StringCodec.decode. hasNewRemainPersonalTime compares the two lists. markPersonalTimeSeen copies
 * the current list over the seen one, so a check must come before marking for it to report
 * anything.
 */
package com.calravo.purchase.microshop.coupon;

import android.content.Context;

import com.calravo.core.utils.codec.StringCodec;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.preference.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于优惠券时间的管理
 */
public class PersonalTimeStore {

	public static List<String> getRemainPersonalTime(Context context) {
		List<String> time = null;
		// An absent key falls back to "[]". The result is whatever JsonUtils parses, and
		// hasNewRemainPersonalTime treats a null result as an empty list.
		String content = StringCodec.decode(PreferenceUtils.getString(context, "remain_personal_time", "[]"));
		time = JsonUtils.fromJson(content, List.class);
		return time;
	}

	/**
	 *  ^[] : 保存数据中没有数据
	 */
	public static void setRemainPersonalTime(Context context, String value) {
		// Stores value as given, so the list overload encodes before calling this; an empty string
		// becomes "[]".
		PreferenceUtils.putString(context, "remain_personal_time", "".equals(value) ? "[]" : value);
	}

	public static void setRemainPersonalTime(Context context, List<String> times) {
		// A null or empty list is stored as "[]" without encoding.
		if (times == null || times.size() == 0) {
            setRemainPersonalTime(context, "[]");
            return;
        }
		String content = StringCodec.encode(JsonUtils.toJson(times));
        setRemainPersonalTime(context, content);
    }

	public static List<String> getRemainLastPersonalTime(Context context) {
		List<String> time = null;
		String content = StringCodec.decode(PreferenceUtils.getString(context, "remain_last_personal_time", "[]"));
		time = JsonUtils.fromJson(content, List.class);
		return time;
	}

	/**
	 *  ^[] : 保存数据中没有数据
	 */
	public static void setRemainLastPersonalTime(Context context, String value) {
		PreferenceUtils.putString(context, "remain_last_personal_time", (value == null || "".equals(value)) ? "[]" : value);
	}

	public static void setRemainLastPersonalTime(Context context, List<String> times) {
		if (times == null || times.size() == 0) {
            setRemainLastPersonalTime(context, "[]");
            return;
        }
		String content = StringCodec.encode(JsonUtils.toJson(times));
        setRemainLastPersonalTime(context, content);
    }

	public static boolean hasNewRemainPersonalTime(Context context) {
		List<String> oldTimes = null;
		List<String> newTimes = null;
		oldTimes = PersonalTimeStore.getRemainPersonalTime(context);
		newTimes = PersonalTimeStore.getRemainLastPersonalTime(context);
		if (oldTimes == null) {
            oldTimes = new ArrayList<String>();
        }
		if (newTimes == null) {
            newTimes = new ArrayList<String>();
        }
		// Returns true as soon as any current time is missing from the seen list; for example,
		// current [a, b] against seen [a] gives true. Times found only in the seen list are
		// ignored, so an empty current list always gives false.
		for (String time : oldTimes) {
			if (!newTimes.contains(time)) {
				return true;
			}
		}
		return false;
	}

	public static void markPersonalTimeSeen(Context context) {
		// After this copy, hasNewRemainPersonalTime returns false until the current list gains a
		// time that is not in the seen list.
		setRemainLastPersonalTime(context, getRemainPersonalTime(context));
	}
}
