/*
 * Wraps one splash ad manager, which the presenter creates through attachAd, and answers whether
 * the first, second and logo splash ads are valid under their preference keys. When the splash
 * closes, it resets the app's pending flag and then starts the startup tasks.
 */
package com.calravo.purchase.welcome;

import android.app.Activity;

import com.calravo.purchase.AppManager;

/**
 * 闪屏广告管理
 */
public class SplashAdControllerImpl implements SplashPresenter.SplashAdController {

    private com.calravo.purchase.ad.SplashAdManager adHelper = null;

    @Override
    public void attachAd(Activity activity) {
        adHelper = new com.calravo.purchase.ad.SplashAdManager(activity);
    }

    @Override
    public void onAdClosed(Activity activity) {
        AppManager.getInstance().resetPendingFlag();
        StartupTasks.create().execute();
    }

    @Override
    public com.calravo.purchase.ad.SplashAdManager getAdHelper() {
        return adHelper;
    }

    @Override
    public boolean hasFirstAd() {
        // The null check makes each of these ad checks return false until attachAd has run, as on
        // the template deep-link path.
        return adHelper != null && adHelper.isAdValid("ad_splash_first_id");
    }

    @Override
    public boolean hasSecondAd() {
        return adHelper != null && adHelper.isAdValid("ad_splash_second_id");
    }

    @Override
    public boolean hasLogoAd() {
        return adHelper != null && adHelper.isAdValid("ad_splash_logo_id");
    }
}
