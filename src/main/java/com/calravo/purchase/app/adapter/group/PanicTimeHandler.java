/*
 * Shows a countdown row for a Banner that carries a CountDown: an icon, a start-info line and a
 * timer counting toward either the start or the end time. The target is worked out from the server
 * clock held by AppManager and the device clock. The timer is started on a posted Runnable. When a
 * timer finishes, this handler posts a panic-buy countdown-end event on the default EventBus.
 */
package com.calravo.purchase.app.adapter.group;

import android.content.Context;
import android.view.ViewGroup;

import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.CountDown;
import com.calravo.purchase.app.view.CountDownCachedSpanFormatter;
import com.calravo.purchase.app.view.PatternCountDownFormatter;
import com.calravo.purchase.app.view.CountDownTextView;
import com.calravo.purchase.frontpage.event.FrontPageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 抢购倒计时处理器
 */
public class PanicTimeHandler extends BaseItemViewHandler<Banner> implements CountDownTextView.CountDownTickListener {

    /**
     * Taken from the bound holder's root view in bindView before bindCountDown runs, because
     * createTimeFormatter reads colors through it.
     */
    private Context context;

    @Override
    public int getLayoutId() {
        return R.layout.view_panictimeview;
    }

    @Override
    public int getSpanLayoutId() {
        return R.layout.view_panictimeview;
    }

    @Override
    public void bindView(ViewGroup itemParent, ViewHolder holder, Banner data, int pos) {
        super.bindView(itemParent, holder, data, pos);

        // Without a banner or countdown nothing is set, so a reused holder keeps its previous
        // content.
        if (data != null && data.getCountdown() != null) {
            if (context != holder.getRootView().getContext()) {
                this.context = holder.getRootView().getContext();
            }
            holder.setImageRes(R.id.left_icon, getIconResource());
            holder.getRootView().setBackgroundColor(holder.getRootView().getResources().getColor(R.color.color_white));
            // A null start info is shown as an empty string.
            holder.setText(R.id.timer_txt, data.getCountdown().getStartInfo() == null ? "" : data.getCountdown().getStartInfo());

            CountDownTextView timer = (CountDownTextView) holder.findView(R.id.timer_timer);
            bindCountDown(timer, data);
        }
    }

    private void bindCountDown(CountDownTextView view, Banner data) {
        // A new formatter is built on every bind.
        view.setFormatter(createTimeFormatter());
        if (data != null && data.getCountdown() != null) {
            // 更新倒计时
            int countState = getCountdownState(data.getCountdown());
            TimeHolder timeHolder = new TimeHolder();

            // Before the start (state 0) the timer targets the begin time, and during the sale
            // (state 1) the end time. Each converts the server-side seconds remaining into a local
            // target, so a begin time 90s after server time gives now + 90000 ms. For states 2 and
            // 3, targetMillis keeps its default of 0.
            if (countState == 0) {
                timeHolder.targetMillis = System.currentTimeMillis() + (data.getCountdown().getBeginTime() - AppManager
                        .getInstance().getServerTimeSeconds()) * 1000L;
            } else if (countState == 1) {
                timeHolder.targetMillis = System.currentTimeMillis() + (data.getCountdown().getEndTime() - AppManager
                        .getInstance().getServerTimeSeconds()) * 1000L;
            }
            // CountDownStarter sets the target time as soon as it is constructed. Starting the
            // timer and registering the listener wait until the posted Runnable runs.
            view.post(new CountDownStarter(timeHolder, view));
        }
    }

    /**
     * Returns 1 when begin <= server <= end, 0 when server < begin and 2 when server > end, with
     * equal times counting as inside the sale. These cover every ordering, so 3 is returned only
     * for a null countdown.
     */
    private int getCountdownState(CountDown countdown) {
        int countdownState = 3;
        if (countdown != null) {
            Long beginTime = countdown.getBeginTime();
            Long endTime = countdown.getEndTime();
            Long serverTime = AppManager.getInstance().getServerTimeSeconds();

            if (isNotBefore(serverTime, beginTime) && isNotBefore(endTime, serverTime)) {
                countdownState = 1;    // 正在进行
            } else if (!isNotBefore(serverTime, beginTime)) {
                countdownState = 0;    // 未开始
            } else if (isNotBefore(serverTime, endTime)) {
                countdownState = 2;    // 已经结束
            }
        }
        return countdownState;
    }

    /**
     * True when the first time is equal to or later than the second.
     */
    public boolean isNotBefore(long serverTime, long beforeTime) {
        return serverTime - beforeTime >= 0;
    }

    protected CountDownCachedSpanFormatter createTimeFormatter() {
        // Digits use the HH:mm:ss pattern. Colors are passed as pairs: white and color_666666 for
        // text, color_666666 and transparent for backgrounds.
        CountDownCachedSpanFormatter timeSpanFormatter = new CountDownCachedSpanFormatter(
                new PatternCountDownFormatter("HH:mm:ss"));
        timeSpanFormatter.setColors(context.getResources().getColor(R.color.color_white), context.getResources().getColor(R.color.color_666666));
        timeSpanFormatter.setBackgroundColors(context.getResources().getColor(R.color.color_666666), context.getResources().getColor(R.color.color_transparent));
        return timeSpanFormatter;
    }

    /**
     * Public and non-final, so a subclass can change the left icon by overriding it.
     */
    public int getIconResource() {
        return R.drawable.panic_icon_of_brand;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
        // Fires for any timer this handler was registered on, since every started timer gets this
        // same handler as its listener.
        EventBus.getDefault().post(FrontPageEvent.EVENT_PANICBUY_COUNTDOWN_END);
    }

    @Override
    public void onTick(CountDownTextView countDownTextView, long millisLeft, long millisTotal) {

    }

    private class CountDownStarter implements Runnable {
        private TimeHolder timeHolder;
        private CountDownTextView countDownView;

        public CountDownStarter(TimeHolder timeHolder, CountDownTextView countDownView) {
            this.timeHolder = timeHolder;
            this.countDownView = countDownView;
            this.countDownView.setTargetTime(this.timeHolder.targetMillis);
        }

        @Override
        public void run() {
            countDownView.start();
            countDownView.setCountDownTickListener(PanicTimeHandler.this);
        }
    }

    /**
     * targetMillis defaults to 0 and is assigned only for states 0 and 1.
     */
    private class TimeHolder {

        long targetMillis;
    }
}
