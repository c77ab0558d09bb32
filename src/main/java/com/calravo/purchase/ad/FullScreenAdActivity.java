/*
 * Shows a cached full-screen ad with a skip countdown and closes itself when any check fails.
 * onUiReady asks SplashAdManager for the image and ad stored under ad_full_screen_id. It then
 * requires the display-time window and the daily rules in shouldShowAd before starting the
 * countdown from keepTime. The Handler ticks once per second and sends message 2 at zero, which
 * calls closeAd. onPause sends the same message, so leaving the screen also closes it, and closeAd
 * resets the home-key timestamp that shouldShowAd measures against.
 */
package com.calravo.purchase.ad;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 广告页
 */
public class FullScreenAdActivity extends BaseCoreActivity {

    private ImageView adImage;

    private CustomTextView countdownText;

    private SplashAdManager adHelper;

    /**
     * 停留时长，
     */
    private int countdown = 1;

    private void onCountdownEnd() {
        closeAd();
    }

    /**
     * Shows one more than the remaining count. After the first tick of a 3-second ad, the label
     * reads 3 while countdown is already 2.
     */
    private void updateCountdownText(int countDownTime) {
        if (countdownText != null) {
            countdownText.setText((countDownTime + 1) + "秒跳过");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_full_screen_ad_actiivty);
        super.onCreate(savedInstanceState);
    }
    @Override
    public void showLoadingDialog() {
    }

    @Override
    public void dismissLoadingDialog() {
    }
    /**
     * Message 1 is the per-second tick and message 2 closes the ad. Each tick with a positive
     * countdown schedules the next tick and lowers countdown, clamped at 0; the tick that finds 0
     * sends message 2. With keepTime 3 the ticks leave 2, 1 and 0, and a fourth tick about three
     * seconds after the first closes the screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 1:
                        if (countdown > 0) {
                            handler.sendEmptyMessageDelayed(1, 1000);
                            if (countdown - 1 <= 0) {
                                countdown = 0;
                            } else {
                                countdown--;
                            }
                            updateCountdownText(countdown);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                        break;
                    case 2:
                        onCountdownEnd();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public int onCreateContentView() {
        return 0;
    }
    @Override
    public void onInitViews() {
        adImage = (ImageView) mViewFinder.findView(R.id.iv_img_ad);
        countdownText = (CustomTextView) mViewFinder.findView(R.id.tv_countdown_text);
        // Tapping the countdown label counts as a skip and closes the ad at once, ahead of the
        // timer.
        countdownText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStat.trackEvent(getApplicationContext(),
                        "splashscreen_rqd_skip");
                closeAd();
            }
        });
    }
    @Override
    public void onSetViewListeners() {
    }
    @Override
    public void onUiReady(Bundle b) {
        adHelper = new SplashAdManager(this);
        // A false result means no image was shown for this key, so the screen closes without
        // reading the ad info.
        if (!adHelper.displayCachedImage("ad_full_screen_id", adImage, false)) {
            closeAd();
        } else {
            // 显示广告界面，自动finish掉

            long adId = adHelper.getLongPreference("ad_full_screen_id");

            final AdvertiseInfo info = adHelper.getAdInfo(adId);
            setAdClickListener(info);
            // shouldShowAd runs last, so the stored show count changes only when the info exists
            // and is within its display time.
            if (info != null && adHelper.isWithinDisplayTime(adId, "ad_full_screen_id") && shouldShowAd(info)) {

                countdown = info.getKeepTime();
                if (countdown > 0) {
                    handler.sendEmptyMessage(1);
                    UmengStat.trackEvent(getApplicationContext(), "splashscreen_rqd_pv");
                } else {
                    closeAd();
                }
            } else {
                closeAd();
            }
        }
    }

    /**
     * A tap does nothing unless both template and query are non-empty. When both are set, the
     * template is started and counted, and the screen closes unless the template is
     * NULL_TEMPLATE_JUMP_NOWHERE.
     */
    private void setAdClickListener(final AdvertiseInfo info) {
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(info.getTemplate()) && !StringUtils.isEmpty(info.getQuery())) {
                    TemplateUtils.startTemplate(FullScreenAdActivity.this, info.getTemplate(), info.getQuery());
                    UmengStat.trackEvent(getApplicationContext(), "splashscreen_rqd_pc");
                    if (!"NULL_TEMPLATE_JUMP_NOWHERE".equals(info.getTemplate())) {
                        closeAd();
                    }
                }
            }
        });
    }

    /**
     * The stored value is the day key (formatted date plus ad id), a bar, then the show count. It
     * starts as init:-1|0, whose first part is treated as today's key. A value without exactly two
     * parts, or a null info, is reset to the initial value and refused.
     */
    private boolean shouldShowAd(AdvertiseInfo info) {
        boolean flag = false;
        String key = "key_display_interval_and_show_time";
        String initValue = "init:-1|0";
        String valueStr = PreferenceUtils.getString(this, key, initValue);
        if (StringUtils.isEmpty(valueStr)) {
            return flag;
        }
        try {
            String arr[] = valueStr.split("\\|");
            if (arr.length != 2 || info == null) {
                PreferenceUtils.putString(this, key, initValue);
                return flag;
            }
            String saveData = arr[0];
            int showtimes = Integer.parseInt(arr[1]);
            Date currentDate = new Date();
            String currentData = new SimpleDateFormat("yyyy/MM/dd").format(currentDate).toLowerCase().toString() + info.getId();
            if (saveData.equals(initValue.split("\\|")[0])) {
                saveData = currentData;
            }
            long timeWhenClickedHomeKey = PreferenceUtils.getLong(this, "key_time_when_clicked_home_key", 0);
            // Seconds since the stored home-key time. The -1 written by closeAd or the default 0
            // makes this gap very large, so the interval check passes.
            long backgroudTimeInterval = (System.currentTimeMillis() - timeWhenClickedHomeKey) / 1000;
            String logStr = "showTimes:" + showtimes +
                    "||saveData:" + saveData +
                    "||currentData:" + currentData +
                    "||showtimes:" + showtimes +
                    "||info.getFrequency():" + info.getFrequency() +
                    "||backgroudTimeInterval:" + backgroudTimeInterval +
                    "||info.getIntervalTime():" + info.getIntervalTime();

            Logger.debug(logStr);

            // For the same key, take frequency 2 and a stored count of 1: the ad shows and 2 is
            // saved, after which the count check fails for the rest of that day. A new key passes
            // on the interval alone and is saved with a count of 0.
            if (saveData.equals(currentData) && showtimes < info.getFrequency() && backgroudTimeInterval >= info.getIntervalTime()) {// 同一天,同一张图 && 小于展示次数 && 间隔时间
                showtimes++;
                PreferenceUtils.putString(this, key, currentData + "|" + showtimes);
                return true;
            } else if (!saveData.equals(currentData) && backgroudTimeInterval >= info.getIntervalTime()) {// 跨天,不同图片
                PreferenceUtils.putString(this, key, currentData + "|" + 0);
                return true;
            }

        } catch (Exception e) {
            // A stored count that is not a number ends here, refusing the ad without resetting the
            // stored value.
            e.printStackTrace();
            return false;

        }
        return flag;
    }

    /**
     * Writes -1 as the home-key time before finishing, so the next shouldShowAd sees a very large
     * background gap.
     */
    private void closeAd() {
        // 清零
        PreferenceUtils.putLong(this, "key_time_when_clicked_home_key", -1);
        finish();
        overridePendingTransition(-1, -1);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sending message 2 instead of waiting for the timer makes any pause close the ad.
        handler.sendEmptyMessage(2);
    }

    @Override
    public boolean isSupportFullScreenAD() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the ad ends only through the timer, the skip label, a tap or a
        // pause.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 禁用返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
