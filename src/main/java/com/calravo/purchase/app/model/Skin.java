/*
 * Serializable description of a downloadable skin: download URL, md5 string, begin and end times
 * kept as raw strings, and a flag limiting download to Wi-Fi. Values are only stored and returned;
 * nothing here parses the times or checks the md5.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;

/**
 * 皮肤
 */
public class Skin implements Serializable {

	/**
	 * 下载地址
	 */
	private String downloadUrl;

	/**
	 * md5
	 */
	private String md5;

	/**
	 * 开始时间
	 */
	private String beginTime;

	/**
	 * 结束时间
	 */
	private String endTime;

	/**
	 * 是否只能wifi下载
	 */
	private boolean onlyWifi;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * Defaults to false, so unless set the skin is not limited to Wi-Fi.
	 */
	public boolean isOnlyWifi() {
		return onlyWifi;
	}

	public void setOnlyWifi(boolean onlyWifi) {
		this.onlyWifi = onlyWifi;
	}

	/**
	 * The text covers the URL, md5 and both times but not the Wi-Fi flag.
	 */
	@Override
	public String toString() {
		return "Skin [downloadUrl=" + downloadUrl + ", md5=" + md5
				+ ", beginTime=" + beginTime + ", endDate=" + endTime + "]";
	}
}
