/*
 * Text view that counts down the time left in a purchase window, shown as prefix, minutes and
 * seconds, then suffix. Callers set start time, duration, texts and listener through the chained
 * setters, then call start. A CountDownTimer then refreshes the text every second and calls the
 * listener when it ends. The timer is cancelled when the view leaves its window.
 */
package com.calravo.purchase.microshop.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.app.view.PatternCountDownFormatter;

/**
 * 限购时间控件
 */
public class LimitBuyCountDowmView extends CustomTextView {

    private String prefix = "";
    private String suffix = "";
    /**
     * In seconds; getCountDownTime multiplies it by 1000 before comparing it with server time in
     * milliseconds.
     */
    private long startTime;//开始时间
    private long interval = 1000L;
    private long totalDuration = 30 * 60 * 1000;//默认30分钟
    private OnCountDownFinishListener listener;

    public LimitBuyCountDowmView(Context context) {
        super(context);
    }

    public LimitBuyCountDowmView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitBuyCountDowmView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void updateText(long time) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(formatTime(time));
        sb.append(suffix);

        setText(sb.toString());
    }

    /**
     * 格式化剩余时间为mm分ss秒格式
     */
    private CharSequence formatTime(long millisUntilFinished) {
        // A new formatter with the pattern "mm分ss秒" is built on every tick.
        PatternCountDownFormatter countDownFormatter = new PatternCountDownFormatter("mm分ss秒");
        return countDownFormatter.format(null,millisUntilFinished);
    }

    private long getCountDownTime() {
        long now = AppManager.getInstance().getServerTimeMillis();
        // Example: a start of 1,000 s, a server time of 1,600,000 ms and the default 1,800,000 ms
        // duration give 1,800,000 − (1,600,000 − 1,000,000) = 1,200,000 ms left, which is twenty
        // minutes. Zero or less means the window has passed.
        return totalDuration - (now - startTime * 1000);
    }

    public void start() {
        // A timer is created only while time remains. An existing timer is replaced by one built
        // from the current remaining time.
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if(getCountDownTime() > 0) {
            countDownTimer = new CountDown2(getCountDownTime(), interval);
            countDownTimer.start();
        }
    }

    class CountDown2 extends CountDownTimer{

        public CountDown2(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The text changes only on ticks; onFinish leaves the last ticked value in place.
            updateText(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            if(listener != null) {
                listener.onCountDownFinish();
            }
        }
    }
    public LimitBuyCountDowmView setPrefix(String prefix) {
        this.prefix = prefix;
        return this;
    }

    public LimitBuyCountDowmView setSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    public LimitBuyCountDowmView setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public LimitBuyCountDowmView setDuration(long duration) {
        // A duration of 0 is ignored, which keeps the previous duration, 30 minutes by default.
        if(duration != 0) {
            totalDuration = duration;
        }
        return this;
    }

    private CountDown2 countDownTimer;
    public static interface OnCountDownFinishListener {
        public void onCountDownFinish();
    }

    public void setCountDownListener(OnCountDownFinishListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks from updating or notifying a detached view; start must be called again after
        // the view is reattached.
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
