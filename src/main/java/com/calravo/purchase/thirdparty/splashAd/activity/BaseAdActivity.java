/*
 * Base screen for third-party splash ads. onUiReady shows the cached or default background and
 * logo, loads the ad settings, lets the subclass show its ad, then starts a countdown that
 * finishes the activity. A Timer posts one message per second to mHandler, which updates the skip
 * button and, at zero, cancels the timer and finishes if isAutoJump allows. onDestroy stops the
 * timer and pending messages, then posts a SplashEvent so subscribers know the splash has ended.
 */
package com.calravo.purchase.thirdparty.splashAd.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.date.DateUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.ad.SplashAdManager;
import com.calravo.purchase.ad.ThirdSplashAd;
import com.calravo.purchase.app.activity.BaseActivity;
import com.calravo.purchase.app.view.ScrollImageView;
import com.calravo.purchase.frontpage.scrollviewoptions.CouponPopupOptions;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.thirdparty.baidu.SplashEvent;
import com.calravo.purchase.thirdparty.splashAd.ThirdSplashManager;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 第三方广告Activity基础类
 */
public abstract class BaseAdActivity extends BaseActivity {

    protected static final String TAG = "SplashAdActivity";

    private static final int MESSAGE_COUNT = 0;

    private Timer timer;

    /**
     * Seconds left on the countdown; it stays 5 unless the ad settings supply a keep time.
     */
    private double showTime = 5;

    protected SplashAdManager advertise;

    protected ScrollImageView bgImage;

    protected RelativeLayout adContainer;

    protected Button jumpBt;

    protected ImageView logoImage;

    protected ThirdSplashAd mSplashAd;

    @Override
    public int onCreateContentView() {
        return R.layout.activity_baidu_splash_ad;
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        bgImage = (ScrollImageView) mViewFinder.find(R.id.bg);
        adContainer = (RelativeLayout) mViewFinder.find(R.id.ad_container);
        jumpBt = (Button) mViewFinder.find(R.id.jump);
        logoImage = (ImageView) mViewFinder.find(R.id.welcome_splash_logo);
    }

    @Override
    public void onUiReady(Bundle savedInstanceState) {
        super.onUiReady(savedInstanceState);
        onActivityShowUmengEvent();
        // processBg must run before processLogoImage, because it creates the SplashAdManager that
        // the logo step reads.
        processBg();
        processLogoImage();
        initSplashAd();
        processSplashAd();
        // Runs after initSplashAd, so the keep time comes from the ad loaded there. finish() does
        // not leave this method, so with no ad the later steps still run and the default of 5
        // seconds stays.
        setShowTime();
        processTimer();
    }

    /**
     * Subclasses may return false so the screen stays after the countdown reaches zero.
     */
    protected boolean isAutoJump() {
        return true;
    }

    /**
     * 初始化广告
     */
    private void initSplashAd() {
        ThirdSplashManager splashManager = new ThirdSplashManager(this);
        if (splashManager.getSplashAd() == null
                || CollectionUtils.isEmpty(splashManager.getSplashAd().getPlatform())) {
            // Ends the screen when no ad settings are cached or the settings list no platform.
            finish();
            return;
        } else {
            this.mSplashAd = splashManager.getSplashAd();
        }
    }

    /**
     * 处理闪屏背景
     */
    private void processBg() {
        advertise = new SplashAdManager(this);
        if (advertise != null && advertise.isAdValid("ad_splash_first_id")) {
            advertise.displayCachedImage("ad_splash_first_id", bgImage, false);
        } else {
            bgImage.setImageResource(R.drawable.splash);
        }
    }

    /**
     * 设置展示时长
     */
    private void setShowTime() {
        if (mSplashAd != null) {
            showTime = mSplashAd.getKeepTime();
        }
    }

    /**
     * 处理Logo显示
     */
    private void processLogoImage() {
        if (advertise != null && advertise.isAdValid("ad_splash_logo_id")) {
            advertise.displayCachedImage("ad_splash_logo_id", logoImage, true);
        } else {
            logoImage.setImageResource(R.drawable.splash_logo);
        }
    }

    public void onJumpClick(View v) {
        UmengStat.trackEvent(this, "BaiduSSP_adskipAndroid_pc");
        jump();
    }

    private void jump() {
        finish();
    }

    /**
     * 处理计时器
     */
    private void processTimer() {
        timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(MESSAGE_COUNT);
            }
        };
        // The first tick fires at once, then one every 1000 ms. Each tick runs on the timer thread
        // and is passed to mHandler, which was created with the activity on the main thread, where
        // the views can be changed.
        timer.schedule(task, 0, 1000);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_COUNT:
                    // With showTime 5 the ticks show 4, 3, 2 and 1 seconds. The fifth tick, about
                    // four seconds in, brings the value to 0 and ends the countdown without
                    // changing the text.
                    if (showTime > 1) {
                        jumpBt.setText((int) (showTime - 1) + "秒跳过");
                    }
                    showTime--;
                    if (showTime <= 0) {
                        timer.cancel();
                        if (isAutoJump()) {
                            jump();
                        }
                    }
                    break;

                default:
                    break;
            }
        };
    };

    @Override
    protected void onDestroy() {
        CouponPopupOptions.lastRequestTime = DateUtils.getCurrentTime();
        if (timer != null) {
            timer.cancel();
        }
        // Drops ticks already queued, so none can call jump after destruction.
        mHandler.removeMessages(MESSAGE_COUNT);
        EventBus.getDefault().post(new SplashEvent());
        super.onDestroy();
    }

    /**
     * 显示闪屏时打友盟点，由子类继承
     */
    protected abstract void onActivityShowUmengEvent();

    /**
     * 处理闪屏广告
     */
    protected abstract void processSplashAd();

}
