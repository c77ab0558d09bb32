/*
 * Shows a cached splash ad stored under ad_splash_second_id and counts down its keep time. It then
 * opens MainActivity with a growing-view transition and finishes. onCreate builds the views and
 * listeners and calls initAd, which either jumps straight away when no image is shown or starts
 * the Handler countdown. Every path to MainActivity except the image tap goes through JumpRunnable
 * and startMainWithAnimation. Pause stops the timer and resume restarts it from the current count;
 * onDestroy posts a SplashEvent and clears the Handler.
 */
package com.calravo.purchase.ad;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravo.core.utils.date.DateUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseActivity;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.SimpleAnimatorListener;
import com.calravo.purchase.frontpage.scrollviewoptions.CouponPopupOptions;
import com.calravo.purchase.main.MainActivity;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.thirdparty.baidu.SplashEvent;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import org.greenrobot.eventbus.EventBus;

/**
 * 闪屏广告页
 */
public class SplashAdActivity extends BaseActivity implements View.OnClickListener{

    private SplashAdManager adHelper;
    private ImageView adImage;
    private JumpRunnable jumpRunnable;
    TextView timeText;
    private View scaleView;
    // 计时器
    private Handler handler = new Handler(){
        // Each message shows the current count, lowers it and schedules the next one a second
        // later; once the count is 0 or less, it posts the jump. With a keep time of 3 the label
        // reads 3, 2 and 1, and the jump runs about three seconds after the first message.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countdown <= 0) {
                handler.post(jumpRunnable);
            } else {
                WidgetUtils.setGone(timeText, false);
                timeText.setText(String.format(getResources().getString(R.string.splash_ad_time), countdown));
                countdown--;
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };
    
    int countdown = 1;
    /**
     * Set only when the countdown starts, so onResume does not start a timer for a screen that
     * jumped at once.
     */
    private boolean countdownStarted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_ad);
        if (jumpRunnable == null)
            jumpRunnable = new JumpRunnable();
        initViews();
        setClickListeners();
        initAd();
    }

    private void initViews() {
        adImage = (ImageView)mViewFinder.findView(R.id.ad_flash_image);
        scaleView = mViewFinder.findView(R.id.scale_view);
        timeText = (TextView) mViewFinder.findView(R.id.tv_time);
        WidgetUtils.setGone(timeText, true);


    }
    private void setClickListeners(){
        adImage.setOnClickListener(this);
        timeText.setOnClickListener(this);
    }

    private void initAd() {
        adHelper = new SplashAdManager(this);
        if (!adHelper.displayCachedImage("ad_splash_second_id", adImage, false)) {
            jumpRunnable.run();
        }else{
            // The keep time is also saved in milliseconds, so 3 becomes 3000 in the splash delay
            // preference.
            countdown = adHelper.getAdKeepTime(adHelper.getLongPreference("ad_splash_second_id"));
            AppPreferences.getInstance().setSplashTimeDelay(getApplicationContext(), countdown * 1000);
            UmengStat.trackEvent(getApplicationContext(), "navigation_big_ad");
            Logger.info("show second splash");
            countdownStarted = true;
            handler.sendEmptyMessage(1);
        }
        // Exposure is reported for the stored id whether or not the image was shown.
        adHelper.reportAdExposure(adHelper.getLongPreference("ad_splash_second_id"));
    }

    @Override

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_flash_image:
                // A tap on the image opens MainActivity and hands the click to SplashAdManager,
                // without the jump animation and without finishing this screen here.
                startActivity(new Intent(this,MainActivity.class));
                adHelper.handleAdClick(this, adHelper.getLongPreference("ad_splash_second_id"));
                break;
            case R.id.tv_time:

                handler.post(jumpRunnable);
                break;
        }
    }

    class JumpRunnable implements Runnable {

        @Override
        public void run() {
                Logger.log("ad", "int");
                Logger.info("jump main");
                startMainWithAnimation();

        }
    }

    private void startMainWithAnimation() {
        //主页切换
        startActivity(new Intent(this, MainActivity.class));
        trackEvent("navigation_big_ad_pass");
        scaleView.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();


        //设置X,Y坐标轴的缩放大小,这是等比缩放所以X,Y是一样的
        float end = (float) Math.sqrt(Math.pow(CommonUtils.getScreenHeight(), 2) + Math.pow(CommonUtils.getScreenWidth(), 2));
        // The scale factor equals the screen diagonal in pixels; on a 1080 by 1920 screen it is
        // sqrt(1080² + 1920²), about 2203.
        animatorSet.playTogether(ObjectAnimator.ofFloat(scaleView, "scaleX", new float[]{end})
                ,ObjectAnimator.ofFloat(scaleView, "scaleY", new float[]{end}));
        animatorSet.setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
        // When the 300 ms scale ends, the ad image is hidden, the activity finishes unless it is
        // already finishing, and the exit fades out.
        animatorSet.addListener(new SimpleAnimatorListener(){
            @Override
            public void onAnimationFinished(Animator animation) {
                super.onAnimationFinished(animation);
                adImage.setVisibility(View.GONE);
                if(!isFinishing()){
                    finish();
                }
                overridePendingTransition(0, R.anim.splashad_fade_out);
            }
        });
        animatorSet.start();
    }

    private void trackEvent(String param) {
        UmengStat.trackEvent(this, param);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (jumpRunnable != null) {
            handler.removeCallbacks(jumpRunnable);
        }
        // Removing both the pending jump and the pending ticks stops the countdown while hidden;
        // countdown keeps its value for onResume.
        handler.removeMessages(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The hasMessages check stops a resume from starting a second tick chain beside a pending
        // one. The null check covers the Handler cleared in onDestroy.
        if (countdownStarted && handler != null && !handler.hasMessages(1)) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (jumpRunnable != null) {
            handler.removeCallbacks(jumpRunnable);
        }
    }

    @Override
    public boolean isSupportFullScreenAD() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // The SplashEvent and the coupon popup request time are set before super.onDestroy. After
        // that, all pending messages and runnables are dropped and the Handler is released.
        EventBus.getDefault().post(new SplashEvent());
        CouponPopupOptions.lastRequestTime = DateUtils.getCurrentTime();
        super.onDestroy();
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }
}
