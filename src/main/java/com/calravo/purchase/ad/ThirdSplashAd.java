/*
 * Serializable bean for a third-party splash ad setting, with plain getters and setters and no
 * logic. AdvertiseData.setSplashAd turns it into JSON and stores it in preferences.
 */
package com.calravo.purchase.ad;

import java.io.Serializable;
import java.util.List;

/**
 * <p>描述：第三方广告</p>
 */
public class ThirdSplashAd implements Serializable {
    private static final long serialVersionUID = 8107495627684521165L;


    /**
     * A list, so several platform names can be carried at once.
     */
    private List<String> platform;
    private int  showTimes;
    /**
     * timeout and keepTime are doubles, unlike the int keepTime of AdvertiseInfo, so fractional
     * values are kept.
     */
    private double timeout;
    private double keepTime;
    private String pvUrl;
    private String clickUrl;

    public List<String> getPlatform() {
        return platform;
    }

    public void setPlatform(List<String> platform) {
        this.platform = platform;
    }

    public int getShowTimes() {
        return showTimes;
    }

    public void setShowTimes(int showTimes) {
        this.showTimes = showTimes;
    }

    public double getTimeout() {
        return timeout;
    }

    public void setTimeout(double timeout) {
        this.timeout = timeout;
    }

    public double getKeepTime() {
        return keepTime;
    }

    public void setKeepTime(double keepTime) {
        this.keepTime = keepTime;
    }

    public String getPvUrl() {
        return pvUrl;
    }

    public void setPvUrl(String pvUrl) {
        this.pvUrl = pvUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }
}
