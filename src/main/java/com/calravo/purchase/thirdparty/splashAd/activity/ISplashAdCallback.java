package com.calravo.purchase.thirdparty.splashAd.activity;

import com.calravo.purchase.thirdparty.splashAd.controller.ISplashAdController;

/**
 * <p>
 * ISplashAdCallback
 * </p>
 * 类描述： 闪屏Ad回调
 * </p>
 */
public interface ISplashAdCallback {

    /**
     * 广告请求失败
     */
    void onFailed(ISplashAdController adController);

    /**
     * 广告展示
     *
     * @param showFlag 是否成功展示
     */
    void onShow(boolean showFlag);

    /**
     * 广告点击
     */
    void onClick();

    /**
     * 广告消失
     */
    void onDismiss();
}
