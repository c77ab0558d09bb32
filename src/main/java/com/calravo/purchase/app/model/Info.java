/*
 * Carries three promotional text strings, for today's products, today's module and the upcoming
 * module; the class only stores them.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;

public class Info implements Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 3528491783490482001L;
	private String todayProductInfo;
	private String todayModuleProductInfo;
	private String upcomingModuleProductInfo;// 即将上线 宣传语取值字段
	public String getUpcomingModuleProductInfo() {
		return upcomingModuleProductInfo;
	}

	public void setUpcomingModuleProductInfo(String upcomingModuleProductInfo) {
		this.upcomingModuleProductInfo = upcomingModuleProductInfo;
	}

	public String getTodayProductInfo() {
		return todayProductInfo;
	}

	public void setTodayProductInfo(String todayProductInfo) {
		this.todayProductInfo = todayProductInfo;
	}

	public String getTodayModuleProductInfo() {
		return todayModuleProductInfo;
	}

	public void setTodayModuleProductInfo(String todayModuleProductInfo) {
		this.todayModuleProductInfo = todayModuleProductInfo;
	}

	@Override
	public String toString() {
		// Leaves out upcomingModuleProductInfo, so logged output does not show the upcoming-module
		// text.
		return "Info [todayProductInfo=" + todayProductInfo
				+ ", todayModuleProductInfo=" + todayModuleProductInfo + "]";
	}

}
