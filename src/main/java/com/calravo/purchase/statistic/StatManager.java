/*
 * Starts and stops the app's analytics. start initializes Umeng, records startup with CalravoStat
 * and configures Baidu statistics. It does this only while the static initialized flag is false,
 * so repeated calls do nothing until stop clears the flag. An exception from the Baidu setup is
 * caught and logged without undoing the other two steps. stop records exit and notifies Umeng
 * whether or not start ran.
 */
package com.calravo.purchase.statistic;

import android.content.Context;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.statistic.baidu.BaiduStatHelper;
import com.calravo.purchase.statistic.culiustat.CalravoStat;

/**
 * 统计管理
 */
public class StatManager {
    // 是否已初始化
    static boolean initialized = false;

    /**
     * 启动统计
     * @param pContext
     */
    public static void start(Context pContext) {
        if (!initialized) {
            // The flag is set before any setup call, so a failing setup call still leaves start
            // marked as done.
            initialized = true;
            UmengStat.init();
            CalravoStat.getInstance().trackStartup();
            
            // baidu stat
            try {
            	BaiduStatHelper.configure(pContext);
            } catch (Exception e) {
            	Logger.log("BaiduStat.updateChatOption fail");
			}
        }
    }

    /**
     * 停止统计
     */
    public static void stop(Context context) {
        CalravoStat.getInstance().trackExit();
        UmengStat.onAppKill(context);
        initialized = false;
    }
}
