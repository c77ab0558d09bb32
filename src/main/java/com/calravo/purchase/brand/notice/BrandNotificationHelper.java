/*
 * Schedules local reminders for a brand and cancels them. scheduleBrandNotifications always saves
 * a type 3 reminder at the brand's start time. Only when the sale lasts more than a day does it
 * also save a type 4 reminder one day before the end. Each record gets a window of 60 seconds on
 * either side and goes to AlarmScheduler. cancelBrandNotifications removes both types by brand id,
 * so its numbers must match those used when scheduling.
 */
package com.calravo.purchase.brand.notice;

import android.content.Context;
import android.text.TextUtils;

import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Brand;
import com.calravo.purchase.app.storage.db.DateUtils;
import com.calravo.purchase.app.storage.db.autogen.NotificationDBInfo;
import com.calravo.purchase.service.AlarmScheduler;

public class BrandNotificationHelper {

	public static void scheduleBrandNotifications(Context context, Brand brand) {
		// ***提醒开场***
		NotificationDBInfo info = new NotificationDBInfo();
		info.setAdType(3);
		info.setNotificationId(brand.getBrandId());
		// 加入全局队列的时间为开场时间
		info.setNotificationTime(DateUtils.secondsIntoDay(brand.getStartTime()));
		// 最晚提前1分钟
		info.setStartTime(brand.getStartTime() - 60L);
		// 最晚延后1分钟
		info.setEndTime(brand.getStartTime() + 60L);
		info.setQuery(brand.getQuery());
		info.setTemplate(brand.getTemplate());
		// 检查品牌描述
		if (TextUtils.isEmpty(brand.getDescription())) {
			info.setText(String
					.format(context.getResources().getString(R.string.brand_notice_tip_1), brand.getTitle()));
		} else {
			info.setText(String.format(context.getResources().getString(R.string.brand_notice_tip), brand.getTitle(),
					brand.getDescription()));
		}
		info.setTitle(context.getResources().getString(R.string.launcher_name));
		info.setTicker(context.getResources().getString(R.string.brand_notice_notify));
		info.setNotificationSwitch(1);

		AlarmScheduler.saveAndSchedule(context, info);

		// ***提醒结束***
		if (brand.getEndTime() - brand.getStartTime() > 86400L) {
			// 开场时间和结束时间的时间差大于24小时
			NotificationDBInfo endInfo = new NotificationDBInfo();
			endInfo.setAdType(4);
			endInfo.setNotificationId(brand.getBrandId());
			// 加入全局队列的时间为结束前一天的时间
			long time = brand.getEndTime() - 86400L;
			endInfo.setNotificationTime(DateUtils.secondsIntoDay(time));
			// 最晚提前1分钟
			endInfo.setStartTime(time - 60);
			// 最晚延后1分钟
			endInfo.setEndTime(time + 60);
			endInfo.setQuery(brand.getQuery());
			endInfo.setTemplate(brand.getTemplate());
			String notice = String.format(context.getResources().getString(R.string.brand_notice_end_tip),
					brand.getTitle());
			endInfo.setText(notice);
			endInfo.setTitle(context.getResources().getString(R.string.launcher_name));
			endInfo.setTicker(notice);
			endInfo.setNotificationSwitch(1);

			AlarmScheduler.saveAndSchedule(context, endInfo);
		}
	}
	
	public static void cancelBrandNotifications(Context context, String brandId) {
		AlarmScheduler.cancelAlarmById(context, 3, brandId);
		AlarmScheduler.cancelAlarmById(context, 4, brandId);
	}
}
