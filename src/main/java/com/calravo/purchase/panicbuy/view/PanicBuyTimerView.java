/*
 * Builds a timer banner from the first banner's countdown in a BannerGroup: an icon, a text line
 * joined from the countdown's start, underway and end info, and a CountDownTextView. setData works
 * out from server time whether the sale has not started, is running or is over. It converts the
 * next boundary into a device-clock target and posts a task that starts the countdown. onFinish
 * marks the view dirty so the next setData can start a new one. Subclasses change the icon through
 * onInitIcon and the text through refreshText.
 */
package com.calravo.purchase.panicbuy.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.BannerGroup;
import com.calravo.purchase.app.model.CountDown;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.CountDownCachedSpanFormatter;
import com.calravo.purchase.app.view.PatternCountDownFormatter;
import com.calravo.purchase.app.view.CountDownTextView;

public class PanicBuyTimerView extends RelativeLayout implements CountDownTextView.CountDownTickListener {

    protected ImageView leftIcon;
    protected TextView hintView;
    protected TextView timerText;
    protected CountDownTextView countDownView;

    /**
     * Set by onFinish; lets setData rebuild the tick task even though one already exists.
     */
    protected boolean dirty = false;

    protected CountDownRunnable tickTask;
    protected CountDown countDown;
    protected int state;

    public PanicBuyTimerView(Context context) {
        super(context);
        initViews();
    }

    public PanicBuyTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PanicBuyTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Binds the countdown before initViews so the refreshText call inside it sees the data, then
     * starts the timer. The other constructors leave countDown null until updateGroup.
     */
    public PanicBuyTimerView(Context context, BannerGroup bannerGroup) {
        super(context);
        bindCountDown(bannerGroup);
        initViews();
        setData();
    }

    /**
     * Keeps the previous countdown when the group is null or has no banners.
     */
    private void bindCountDown(BannerGroup bannerGroup) {
        if (bannerGroup != null && !CommonUtils.isListEmpty(bannerGroup.getBannerList())) {
            countDown = bannerGroup.getBannerList().get(0).getCountdown();
        }
    }

    /**
     * setData only restarts the timer if none has started yet or the last one finished, so a new
     * group alone does not replace a running countdown.
     */
    public void updateGroup(BannerGroup bannerGroup) {
        bindCountDown(bannerGroup);
        refreshText();
        setData();
    }

    private void initViews() {
        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                R.layout.view_panictimeview, this, true);
        leftIcon = (ImageView) view.findViewById(R.id.left_icon);
        hintView = (TextView) view.findViewById(R.id.timer_hint);
        timerText = (TextView) view.findViewById(R.id.timer_txt);
        countDownView = (CountDownTextView) view.findViewById(R.id.timer_timer);

        setBackgroundColor(getResources().getColor(R.color.color_F5F5F5));

        // Called during construction, so overrides must only use fields set above, such as
        // leftIcon.
        onInitIcon();

        CountDownCachedSpanFormatter countDownFormatter = getSpannableTimeFormatter();
        countDownView.setFormatter(countDownFormatter);

        refreshText();
    }

    /**
     * With end info present, the countdown is hidden and the text is aligned to the right edge;
     * otherwise the countdown shows beside the text.
     */
    protected void refreshText() {
        if (countDown != null) {
            if (!StringUtils.isEmpty(countDown.getEndInfo())) {
                countDownView.setVisibility(View.GONE);

                RelativeLayout.LayoutParams params = (LayoutParams) timerText.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                timerText.setLayoutParams(params);

                WidgetUtils.setGone(timerText, false);
            } else {
                countDownView.setVisibility(View.VISIBLE);
                WidgetUtils.setGone(timerText, false);
            }
            timerText.setText(countDown.getStartInfo() + countDown.getUnderwayInfo() + countDown.getEndInfo());
        }
    }

    protected CountDownCachedSpanFormatter getSpannableTimeFormatter() {
        PatternCountDownFormatter formatter = new PatternCountDownFormatter("HH:mm:ss");
        CountDownCachedSpanFormatter countDownFormatter = new CountDownCachedSpanFormatter(formatter);
        countDownFormatter.setColors(getContext().getResources().getColor(R.color.color_white),
                getContext().getResources().getColor(R.color.color_FF2054));
        countDownFormatter.setBackgroundColors(getContext().getResources().getColor(R.color.color_FF2054),
                getContext().getResources().getColor(R.color.color_transparent));
        return countDownFormatter;
    }

    protected void onInitIcon() {
    }

    // 0: not started, 1: in progress, 2: finished, 3: no countdown
    private int computeState() {
        // The checks run in this order, so both bounds count as running. With begin 100 and end
        // 200, now 100 and now 200 both give 1, now 99 gives 0, and now 201 gives 2.
        int retState = 3;
        if (countDown != null) {
            Long beginTime = countDown.getBeginTime();
            Long endTime = countDown.getEndTime();
            Long nowTime = AppManager.getInstance().getServerTimeSeconds();
            if (isAtOrAfter(nowTime, beginTime) && isAtOrAfter(endTime, nowTime)) {
                retState = 1;
            } else if (!isAtOrAfter(nowTime, beginTime)) {
                retState = 0;
            } else if (isAtOrAfter(nowTime, endTime)) {
                retState = 2;
            }
        }
        return retState;
    }

    /**
     * Compares by difference, returning true when l is equal to or later than r.
     */
    public boolean isAtOrAfter(final long l, final long r) {
        return l - r >= 0;
    }

    /**
     * Does nothing without a countdown. The server-time gap to the begin (state 0) or the end
     * (state 1) is added to the device clock. For example, a begin of 1000 with a server time of
     * 940 gives a target 60000 ms from now. States 2 and 3 leave the target at 0.
     */
    public void setData() {
        if ((tickTask == null || dirty) && countDown != null) {
            state = computeState();
            TimeHolder holder = new TimeHolder();
            if (state == 0) {  // 现在时间与倒计时起始位置的差
                holder.time = System.currentTimeMillis() + (countDown.getBeginTime() - AppManager.getInstance().getServerTimeSeconds()) * 1000;
            } else if (state == 1) {
                holder.time = System.currentTimeMillis() + (countDown.getEndTime() - AppManager.getInstance().getServerTimeSeconds()) * 1000;
            }
            tickTask = new CountDownRunnable(holder);
            // Posted to the countdown view so that starting the countdown and setting up the
            // listener run later from the UI thread's message queue.
            countDownView.post(tickTask);
            dirty = false;
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onTick(CountDownTextView countDownTextView, long millis, long frinishCount) {
    }

    /**
     * Hides the countdown and keeps the text only if end info exists.
     */
    @Override
    public void onFinish() {
        dirty = true;
        countDownView.setVisibility(View.GONE);
        timerText.setVisibility(!StringUtils.isEmpty(countDown.getEndInfo()) ? View.VISIBLE : View.GONE);
    }

    private class TimeHolder {
        long time;
    }

    private class CountDownRunnable implements Runnable {
        private TimeHolder holder;

        /**
         * The target time is set at construction, before the task runs; run then starts the
         * countdown and registers this view for tick callbacks.
         */
        public CountDownRunnable(TimeHolder holder) {
            this.holder = holder;
            countDownView.setTargetTime(holder.time);
        }

        @Override
        public void run() {
            countDownView.start();
            countDownView.setCountDownTickListener(PanicBuyTimerView.this);
        }
    }
}
