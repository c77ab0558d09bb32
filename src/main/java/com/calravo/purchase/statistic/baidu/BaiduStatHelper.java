/*
 * Configures Baidu mobile statistics with a session timeout of 30, debug output off and logs sent
 * at app start. Any Exception raised during setup is handed to CrashLogger instead of being thrown
 * to the caller.
 */
package com.calravo.purchase.statistic.baidu;

import android.content.Context;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.calravo.core.utils.crash.CrashLogger;

/**
 * 百度统计配置
 */
public class BaiduStatHelper {
	
	public static void configure (final Context pContext) {
		try {
			StatService.setSessionTimeOut(30);
			StatService.setOn(pContext, 1);
			StatService.setDebugOn(false);
			StatService.setSendLogStrategy(pContext, SendStrategyEnum.APP_START, 1, false);
			
		} catch (final Exception ex) {
			CrashLogger.log(ex);
		}
	}	
}
