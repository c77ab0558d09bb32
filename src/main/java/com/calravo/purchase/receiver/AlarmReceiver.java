/*
 * Reschedules stored notification alarms when it receives a broadcast, after logging a boot-time
 * message. Each stored record is checked against the current time: expired ones are deleted, and
 * live ones with the switch on are scheduled.
 */
package com.calravo.purchase.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.app.storage.db.autogen.NotificationDBInfo;
import com.calravo.purchase.service.AlarmScheduler;

import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent arg1) {
        Logger.debug("devlog","开机启动，设置闹钟");
		
		List<NotificationDBInfo> notificationInfos = DbManager.getInstance(context).getAllNotificationInfos();
		if (notificationInfos == null || notificationInfos.size() == 0) {
			return;
		} else {
			for (NotificationDBInfo info : notificationInfos) {
				if (info == null) {
					continue;
				} else {
					// 设置闹钟，如果过期，则删除
					if (info.getEndTime() < System.currentTimeMillis() / 1000) {
						// End times are in epoch seconds to match the division by 1000; a record
						// whose end equals the current second is kept.
						DbManager.getInstance(context).deleteNotificationInfo(info);
					} else {
						// 执行设置闹钟
						if(info.getNotificationSwitch()==1){
							// Only a switch value of 1 schedules; records with any other value
							// stay in the database unscheduled.
							AlarmScheduler.scheduleAlarm(context, info);
						}
					}
				}
			}
		}
    }

}
