package com.calravo.purchase.statistic.culiustat;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.Brand;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.social.bean.FeedListModel;

import java.util.List;

public class StatHelper {

	public static <T> String buildAdTrackingString(String tag, List<T> data , int firstVisibleItem , int visibleItemCount) {
		StringBuilder result = new StringBuilder();
		String adkey = tag;

		// Null means nothing to report: no data, a negative first position, or no visible items. A
		// null tag instead returns an error marker string.
		if (null == data || 0 == data.size() || 0 > firstVisibleItem || 0 >= visibleItemCount) {
			return null;
		} else if (null == adkey) {
			return "[error]null adKey";
		}

		// A first position past the end is moved to the last index. Example: size 5 with first 7
		// starts at 4 and handles only index 4.
		if (firstVisibleItem >= data.size()) {
			Logger.debug("CalravoStat[Helper]", "Correct::position-->" + firstVisibleItem + "; visibleCount-->" + visibleItemCount + "; size()-->" + data.size());
			firstVisibleItem = data.size();
			firstVisibleItem--;
		}

		result.append("(");
		// The end is capped at the list size. Example: first 3, count 4, size 5 covers indices 3
		// and 4.
		for (int i = firstVisibleItem;
		     i < minInt(firstVisibleItem + visibleItemCount, data.size());
		     i++) {
			T item = data.get(i);
			if (item instanceof Product) {
				result.append(formatTrackItem(((Product) item).getSys(), adkey, "productList",
						((Product) item).getSort(), ((Product) item).getId()));
			}

			if (item instanceof Banner) {
				result.append(formatTrackItem(((Banner) item).getSys(), adkey, "bannerList",
						((Banner) item).getSort(), ((Banner) item).getId()));
			}
			if (item instanceof Brand) {
				result.append(formatTrackItem(((Brand) item).getSys(), adkey, "brandList",
						((Brand) item).getSort(), ((Brand) item).getId()));
			}

			if (item instanceof FeedListModel) {
				result.append(formatTrackItem(((FeedListModel) item).getSys(), adkey, "feedList",
						((FeedListModel) item).getSort(), ((FeedListModel) item).getId()));
			}
		}
		// Removes the comma that formatTrackItem leaves after the last entry.
		result.deleteCharAt(result.length() - 1);
		result.append(")");

		return result.toString();
	}

	private static String formatTrackItem(String sys, String adKey, String listName, String sort, String id) {
		StringBuilder sb = new StringBuilder();
		sb.append(sys)
				.append("://")
				.append(adKey)
				.append("/?")
				.append(listName)
				.append("[").append(sort).append("]")
				.append("=")
				.append(id)
				.append(",");
		return sb.toString();
	}

	private static int minInt(int a, int b){
		return a<=b?a:b;
	}
}
