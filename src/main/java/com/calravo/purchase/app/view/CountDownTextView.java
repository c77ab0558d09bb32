/*
 * Shows the time left until a wall-clock target and renders it through a pluggable formatter.
 * Callers set the target, optionally a formatter and a listener, then call start, which posts a
 * tick message to a CountDownTickHandler holding this view. update computes the remaining time,
 * shows it, and returns whether ticking should continue. Each constructor registers the view with
 * AppManager as an ActivityCallback, and onActivity ends the countdown through stop.
 */
package com.calravo.purchase.app.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.app.receiver.ActivityCallback;

/**
 * 支持定制格式化输出的倒计时显示
 * 1. 注册回调，收到Activity回调时停止倒计时
 *
 */
public class CountDownTextView extends CustomTextView implements ActivityCallback {
    private CountDownTickHandler handler;
    private long targetTime;
    /**
     * The message code for tick messages. start uses it to clear a pending tick before posting a
     * new one.
     */
    private final int tickWhat = 4108;
    private boolean showMilliSeconds;
    private CountDownFormatter formatter;
    private CountDownTickListener tickListener;

    public CountDownTextView(Context context) {
        super(context);
        register(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        register(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        register(context);
    }

    private void register(Context context) {
        AppManager.getInstance().registerLifecycleListener(context, this);
    }

    /**
     * 设置终止时间
     *
     * @param targetTime
     * @return
     */
    public CountDownTextView setTargetTime(long targetTime) {
        this.targetTime = targetTime;
        return this;
    }

    /**
     * 在当前时间上增加时间
     *
     * @param milliSeconds
     * @return
     */
    public CountDownTextView setTargetTimeAfter(long milliSeconds) {
        // The target is absolute wall-clock time, so a change to the system clock shifts the time
        // that is shown.
        long targetMilliSeconds = System.currentTimeMillis() + milliSeconds;
        setTargetTime(targetMilliSeconds);
        return this;
    }
    public CountDownTextView setShowMilliSeconds(boolean showMilliSeconds) {
        this.showMilliSeconds = showMilliSeconds;
        return this;
    }

    public boolean getIsShowMilliSeconds() {
        return showMilliSeconds;
    }

    public void start() {
        if (handler == null) {
            handler = new CountDownTickHandler(this);
        }
        // Clearing any pending tick first means calling start twice does not run two tick chains
        // on the reused handler.
        handler.removeMessages(tickWhat);
        handler.sendEmptyMessage(tickWhat);
        if (tickListener != null){
            tickListener.onStart();
        }
    }

    /**
     * Stops the ticks without calling onFinish.
     */
    public void cancel() {
        // Unlike stop, cancel does not call the listener's onFinish. Dropping the handler makes
        // the next start create a fresh one.
        if (handler != null) {
            handler.stopTicking();
            handler = null;
        }
    }

    public void stop() {
        if (handler != null) {
            handler.stopTicking();
            handler = null;
        }
        if (tickListener != null){
            tickListener.onFinish();
        }
    }

    public boolean update() {
        long currentMilliSeconds = System.currentTimeMillis();
        // For example, a target 1500 ms ahead gives 1500 and returns true. Once the target has
        // passed, the negative value is clamped to 0, the zero text is shown once, stop fires
        // onFinish, and false is returned.
        long duration = targetTime - currentMilliSeconds;
        // 设置时间为非负数
        duration = duration < 0 ? 0 : duration;
        if (formatter == null) {
            // A PatternCountDownFormatter is created lazily on the first update when no formatter
            // has been set.
            formatter = new PatternCountDownFormatter();
        }
        setFormattedText(formatter.format(this, duration));
        if (tickListener != null){
            tickListener.onTick(this,currentMilliSeconds,targetTime);
        }
        if (duration <= 0) {
            stop();
            return false;
        }
        return true;
    }

    private void setFormattedText(CharSequence time) {
        // The SPANNABLE buffer type keeps the text spannable for whatever styling the formatter
        // returns.
        setText(time, BufferType.SPANNABLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public interface CountDownFormatter {
        CharSequence format(TextView countDownTextView, long duration);
    }

    public CountDownTextView setFormatter(@NonNull CountDownFormatter formatter) {
        this.formatter = formatter;
        return this;
    }

    @Override
    public void onActivity(Activity act) {
        // The callback ends the countdown through stop, so the listener still receives onFinish.
        stop();
    }

    public void setCountDownTickListener(CountDownTickListener countDownTickListener) {
        this.tickListener = countDownTickListener;
    }
    public CountDownTickListener getmCountDownTickListener(){
        return this.tickListener;
    }

    public interface CountDownTickListener {
        public void onTick(CountDownTextView countDownTextView, long currentTime,long targettime);
        public void onStart();
        public void onFinish();
    }
}
