/*
 * Keeps per-day counts of how often snow was shown on three kinds of page, stored in
 * AppPreferences. resetDailyCountsIfNewDay zeroes all three counts when the saved reset time falls
 * on another calendar date. shouldShow compares the page's count with SnowBean's limit, and
 * incrementShownCount adds one after a showing. Run the reset before shouldShow so that
 * yesterday's counts are not used. TodayBuyScrollViewOptions uses the home count; CategoryOptions
 * with type 1001 uses the category count and with type 4001 the search-result count. Any other
 * page reads 0 and its writes are dropped.
 */
package com.calravo.purchase.snow;

import android.content.Context;

import java.util.Calendar;

import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.frontpage.FrontPageBase;
import com.calravo.purchase.frontpage.scrollviewoptions.CategoryOptions;
import com.calravo.purchase.frontpage.scrollviewoptions.TodayBuyScrollViewOptions;

public class SnowDisplayLimiter {

	public static void resetDailyCountsIfNewDay(Context context) {
		if (context == null) {
			return;
		}
		// Saving the reset time right after zeroing means later calls on the same day skip the
		// reset.
		if (isNewDay(context)) {
			AppPreferences.getInstance().setHomeSnowCount(context, 0);
			AppPreferences.getInstance().setCategorySnowCount(context, 0);
			AppPreferences.getInstance().setSearchResultSnowCount(context, 0);
			saveResetTime(context);
		}
	}

	/**
	 * Compares the full calendar date (year and day of year). A reset on any other date counts as
	 * a new day.
	 */
	private static boolean isNewDay(Context context) {
		long resetTime = AppPreferences.getInstance().getSnowResetTime(context);
		Calendar reset = Calendar.getInstance();
		reset.setTimeInMillis(resetTime);
		Calendar now = Calendar.getInstance();
		// Both fields are compared, because day of year alone repeats each year: day 100 of one
		// year and day 100 of the next still count as a new day.
		return now.get(Calendar.YEAR) != reset.get(Calendar.YEAR)
				|| now.get(Calendar.DAY_OF_YEAR) != reset.get(Calendar.DAY_OF_YEAR);
	}

	private static void saveResetTime(Context context) {
		AppPreferences.getInstance().setSnowResetTime(context, System.currentTimeMillis());
	}

	public static boolean shouldShow(Context context, SnowBean snowBean, FrontPageBase pageOptions) {
		if (context == null || snowBean == null || pageOptions == null) {
			return false;
		}
		int shownCount = getShownCount(context, pageOptions);
		// Example: with limit 3, a count of 2 shows and a count of 3 does not. A limit of 0 or
		// below never shows, and pages with no counter always read 0.
		return shownCount < snowBean.getLimit();
	}

	private static int getShownCount(Context context, FrontPageBase pageOptions) {
		int count = 0;
		if (context == null || pageOptions == null) {
			return count;
		}
		if (pageOptions instanceof TodayBuyScrollViewOptions) {
			count = AppPreferences.getInstance().getHomeSnowCount(context);
		} else if (pageOptions instanceof CategoryOptions) {
			CategoryOptions catOptions = (CategoryOptions) pageOptions;
			// The same two type values pick the counter in saveShownCount, so reads and writes hit
			// the same preference.
			if (catOptions.getCategoryType() == 1001) {
				count = AppPreferences.getInstance().getCategorySnowCount(context);
			} else if (catOptions.getCategoryType() == 4001) {
				count = AppPreferences.getInstance().getSearchResultSnowCount(context);
			}
		}
		return count;
	}

	public static void incrementShownCount(Context context, FrontPageBase pageOptions) {
		if (context == null || pageOptions == null) {
			return;
		}
		int count = getShownCount(context, pageOptions);
		// The pre-increment stores the read value plus one; for example, 2 is saved as 3. Pages
		// with no counter are read as 0 and their write is dropped.
		saveShownCount(context, pageOptions, ++count);
	}

	private static void saveShownCount(Context context, FrontPageBase pageOptions, int count) {
		if (context == null || pageOptions == null) {
			return;
		}
		if (pageOptions instanceof TodayBuyScrollViewOptions) {
			AppPreferences.getInstance().setHomeSnowCount(context, count);
		} else if (pageOptions instanceof CategoryOptions) {
			CategoryOptions catOptions = (CategoryOptions) pageOptions;
			if (catOptions.getCategoryType() == 1001) {
				AppPreferences.getInstance().setCategorySnowCount(context, count);
			} else if (catOptions.getCategoryType() == 4001) {
				AppPreferences.getInstance().setSearchResultSnowCount(context, count);
			}
		}
	}
}
