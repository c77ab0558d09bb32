/*
 * Serializable switches and tuning values for logging and statistics: three on/off codes, an
 * upload URL, upload intervals for mobile and Wi-Fi, an effective time and a package length. The
 * switches are stored as int codes and read as booleans through the is...Open methods.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;

public class Statis implements Serializable {
	private static final long serialVersionUID = 4732492181675935118L;

	/**
	 * 本地log开关
	 */
	private int nativeLog;

	/**
	 * 友盟统计开关
	 */
	private int umengStat;

	/**
	 * 日志上传开关
	 */
	private int upload;

	/**
	 * 日志上传地址
	 */
	private String url;

	/**
	 * 移动流量上传间隔
	 */
	private int mobileTimeInterval;

	/**
	 * WIFI流量上传间隔
	 */
	private int wifiTimeInterval;

	/**
	 * 上传时间有效期
	 */
	private int effectiveTime;

	/**
	 * 单次上传包大小
	 */
	private int packageLength;

	/**
	 * Only the code 1 counts as open; 0, 2 or any other value gives false.
	 */
	public boolean isNativeLogOpen() {
		return 1 == nativeLog;
	}

	public boolean isUmengStatOpen() {
		return 1 == umengStat;
	}

	/**
	 * Reads the field directly, so it reflects the value passed to setUpload.
	 */
	public boolean isUploadOpen() {
		return 1 == upload;
	}

	public int getNativeLog() {
		return nativeLog;
	}

	public void setNativeLog(int nativeLog) {
		this.nativeLog = nativeLog;
	}

	public int getUmengStat() {
		return umengStat;
	}

	public void setUmengStat(int umengStat) {
		this.umengStat = umengStat;
	}

	public int getUpload() {
		return 0;
	}

	public void setUpload(int upload) {
		this.upload = upload;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * The interval values are stored exactly as received; no unit conversion happens here.
	 */
	public int getMobileTimeInterval() {
		return mobileTimeInterval;
	}

	public void setMobileTimeInterval(int mobileTimeInterval) {
		this.mobileTimeInterval = mobileTimeInterval;
	}

	public int getWifiTimeInterval() {
		return wifiTimeInterval;
	}

	public void setWifiTimeInterval(int wifiTimeInterval) {
		this.wifiTimeInterval = wifiTimeInterval;
	}

	public int getEffectiveTime() {
		return effectiveTime;
	}

	public void setEffectiveTime(int effectiveTime) {
		this.effectiveTime = effectiveTime;
	}

	public int getPackageLength() {
		return packageLength;
	}

	public void setPackageLength(int packageLength) {
		this.packageLength = packageLength;
	}

	@Override
	public String toString() {
		return "Statis [nativeLog=" + nativeLog + ", umengStat=" + umengStat
				+ ", upload=" + upload + ", url=" + url
				+ ", mobileTimeInterval=" + mobileTimeInterval
				+ ", wifiTimeInterval=" + wifiTimeInterval + ", effectiveTime="
				+ effectiveTime + ", packageLength=" + packageLength + "]";
	}

}
