package com.calravo.purchase.thirdparty.splashAd.controller;

/**
 * <p>
 * ISplashAdController
 * </p>
 * 类描述： 闪屏广告controller
 * </p>
 */
public interface ISplashAdController {

    /**
     * 处理闪屏广告
     */
    void processSplashAd();

    /**
     * 处理宿主resume事件
     */
    void onHostResume();

    /**
     * 处理宿主pause事件
     */
    void onHostPause();

    /**
     * 处理宿主destroy事件
     */
    void onHostDestory();

    /**
     * 行为日志
     */
    void onActivityShowUmengEvent();
}
