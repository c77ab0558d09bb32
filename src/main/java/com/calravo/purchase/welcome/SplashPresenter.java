/*
 * Drives the launch screen. A deep link carrying a template opens that template and closes the
 * page. Otherwise cached or bundled splash images are shown, and two delayed runnables on the
 * background view each set one flag. Navigation happens only once both flags are set and the page
 * is not paused, so whichever of the two runnables or onResume comes last triggers it. The route
 * then depends on a stored guide preference, the user level and whether a second splash ad is
 * valid.
 */
package com.calravo.purchase.welcome;

import android.app.Activity;
import android.widget.ImageView;

import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.purchase.app.base.BaseLoadingPage;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.thirdparty.tencent.gdt.TencentGdt;

/**
 * 闪屏页面逻辑处理
 */
public class SplashPresenter extends BaseLoadingPage<SplashPresenter.SplashView> {

    private TemplateLinkHandler templateHandler;
    private SplashAdController adController = null;
    /**
     * delayDone is set by the minimum-display runnable and splashDone by the runnable that ran the
     * startup tasks; tryNavigate needs both to be true.
     */
    private boolean delayDone = false;
    private boolean splashDone = false;
    private boolean paused = false; // 暂停时不进行页面跳转

    private boolean guideShown;

    public SplashPresenter() {
        super(false);
        adController = new SplashAdControllerImpl();
    }

    private TemplateLinkHandler getTemplateHandler() {
        if (templateHandler == null) {
            templateHandler = new TemplateLinkHandler();
        }
        return templateHandler;
    }

    @Override
    public void onUiReady(SplashView view, BaseCoreActivity activity) {
        super.onUiReady(view, activity);

        // Template deep links skip the ad setup, so the controller's manager stays null and each
        // ad check reports false.
        if(getTemplateHandler().parseTemplateIntent(getActivity().getIntent())){
        	getTemplateHandler().startTemplate(getActivity());
        	getActivity().finish();
        } else {
        	adController.attachAd(getActivity());
		}
    }

    /**
     * 显示启动画面
     */
    public void showSplash() {
        // When onUiReady already took the template path, this returns before any delay is
        // scheduled.
        boolean isTemplateIntent = getTemplateHandler().parseTemplateIntent(getActivity().getIntent());
        if (isTemplateIntent) {
            return;
        }

        // Default display time in ms. With a cached first ad it becomes the ad's keep time times
        // 1000; for example, a keep time of 3 gives 3000.
        int timeDelay = 1500;
        // After a version change, only the bundled splash and logo images are shown, and the delay
        // stays at 1500 ms.
        if (AppPreferences.getInstance().hasVersionChanged(getActivity())) {
            // 版本更新，不显示广告
            getView().showSplashImage();
            getView().showLogoImage();
        } else {
            // 仅展示最后缓存的启动广告
            if (adController.hasFirstAd()) {
                adController.getAdHelper().displayCachedImage("ad_splash_first_id",
                        getView().getBackgroundView(), false);
                timeDelay = adController.getAdHelper()
                                        .getAdKeepTime(adController.getAdHelper()
                                                                   .getLongPreference("ad_splash_first_id")) * 1000;
            } else {
                getView().showSplashImage();
            }
            if (adController.hasLogoAd()) {
                adController.getAdHelper().displayCachedImage("ad_splash_logo_id", getView().getLogoView(),
                        true);
            } else {
                getView().showLogoImage();
            }
        }
        // 延时后标记显示时间已到
        scheduleMinDelay(timeDelay);
        // 延时后执行启动任务
        runAdAndDelay(timeDelay);

        // 埋点
        if (getActivity() != null) {
            UmengStat.trackEvent(getActivity(), "startpage_pv");
        }
    }

    @Override
    public void onResume() {
        paused = false;
        // Retries a navigation that was held back while paused; it does nothing until both delay
        // flags are set.
        tryNavigate();
    }

    @Override
    public void onPause() {
        paused = true;
    }

    private void scheduleMinDelay(int delay) {
        getView().getBackgroundView()
            .postDelayed(new Runnable() {
                @Override
                public void run() {
                    delayDone = true;
                    tryNavigate();
                }
            }, delay);
    }

    private void tryNavigate() {
        // Example: if the splash runnable finishes at 500 ms but the 1500 ms delay has not passed,
        // nothing happens until the delay runnable calls back.
        if (splashDone && delayDone && !paused) {
            // 检查是否需要运行动画引导
            boolean needCheckAnimate = PreferenceUtils.getBoolean(getActivity(), "showGuide_change_animate", true);
            if (!needCheckAnimate && AppPreferences.getInstance().isUserLevelInRange(getActivity())) {
                boolean hasAd = adController.hasSecondAd();
                // 如果有闪屏广告，跳转到闪屏广告页面
                if (hasAd) {
                    if (getView() != null) {
                        getView().navigateToSplashAd();
                        // guideShown is set true only on this splash-ad route; WelcomeActivity
                        // reads it when it is destroyed.
                        guideShown = true;
                    }
                } else {
                    AppPreferences.getInstance().setSplashTimeDelay(getActivity(), 0);
                    if (getView() != null) {
                        getView().navigateToMain();
                        guideShown = false;
                    }
                }
            } else {
                if (getView() != null) {
                    getView().navigateToGuide();
                }
                // 腾讯广告平台埋点
                TencentGdt.onEvent("MOBILEAPP_ACTIVITE", -1);
            }
        }
    }

    public boolean isGuideShown() {
        return guideShown;
    }

    private void runAdAndDelay(int delay) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Exceptions from the startup work are only logged, and the finally block still
                // marks the splash as done, so navigation can proceed.
                try {
                    adController.onAdClosed(getActivity());
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                } finally {
                    splashDone = true;
                    tryNavigate();
                }
            }
        };
        //至少闪屏页面显示500ms
        if (delay > 500L) {
            // Delays of 500 ms or less are raised to 500; for example, 300 runs at 500, while 1500
            // runs at 1500.
            getView().getBackgroundView().postDelayed(runnable, delay);
        } else {
            getView().getBackgroundView().postDelayed(runnable, 500L);
        }
    }

    //广告控制器接口
    public interface SplashAdController {
        /**
         * In SplashAdControllerImpl, getAdHelper returns null until this has run.
         */
        void attachAd(Activity activity);
        void onAdClosed(Activity activity);
        com.calravo.purchase.ad.SplashAdManager getAdHelper();
        boolean hasFirstAd();
        boolean hasSecondAd();
        boolean hasLogoAd();
    }

    //导航接口
    public interface SplashView extends RefreshablePage {
        void navigateToMain();
        void navigateToSplashAd();
        void navigateToGuide();
        ImageView getBackgroundView();
        ImageView getLogoView();
        void showSplashImage();
        void showLogoImage();
    }

}
