package com.calravo.core.ad;

/**
 * 可以展示全屏广告的页面
 */
public interface FullScreenAdHost {

    /**
     * 是否支持在该页面上展示全屏广告
     */
    boolean isSupportFullScreenAD();
}
