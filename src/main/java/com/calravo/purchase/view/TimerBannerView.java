/*
 * Vertical banner with a hint line and a countdown to the banner's end time; clicking it opens the
 * banner's template. init builds the formatter and a listener that switches the hint to the end
 * text when the timer finishes. setData sets the start hint, turns the server-clock end into a
 * local target and posts a CountDownRunnable that starts the countdown. Repeated setData calls
 * reuse one runnable and keep the same tick listener.
 */
package com.calravo.purchase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.view.CountDownCachedSpanFormatter;
import com.calravo.purchase.app.view.PatternCountDownFormatter;
import com.calravo.purchase.app.view.CountDownTextView;

/**
 * 限时购按钮banner
 *
 */
public class TimerBannerView extends LinearLayout {
    private TextView hintView;
    private CountDownTextView countDownView;
    private Banner banner;
    private CountDownRunnable countDownTask;

    /**
     * Only this constructor binds data; the attribute-based constructors wait for setData.
     */
    public TimerBannerView(Context context, Banner banner) {
        super(context);
        init();
        setData(banner);

    }

    public TimerBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimerBannerView(Context context, AttributeSet attrs, int def) {
        super(context, attrs, def);
        init();
    }

    public void init() {
        setOrientation(VERTICAL);
        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_timer_banner, this, true);
        hintView = (TextView) view.findViewById(R.id.timer_hint);
        countDownView = (CountDownTextView) view.findViewById(R.id.timer_timer);
        // Built once here with a custom pattern, so every later start uses the same formatting.
        CountDownCachedSpanFormatter formatter = new CountDownCachedSpanFormatter(new PatternCountDownFormatter("\u5269\u4f59dd\u5929HH\u65f6mm\u5206ss\u79d2"));
        formatter.setColors(getResources().getColor(R.color.color_white), getResources().getColor(R.color.color_red));
        formatter.setBackgroundColors(getResources().getColor(R.color.color_red), getResources().getColor(R.color.color_transparent));
        countDownView.setFormatter(formatter);
        countDownView.setCountDownTickListener(new CountDownTextView.CountDownTickListener() {
            @Override
            public void onTick(CountDownTextView view, long millisLeft, long endMillis) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // Reads the banner field when the timer finishes, so it shows the end text of the
                // most recently bound banner.
                hintView.setText(banner.getCountDownInfoEnd());
            }

        });
    }

    public void setData(final Banner banner) {
        this.banner = banner;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TemplateUtils.startTemplate(TimerBannerView.this.banner);
            }
        });
        hintView.setText(this.banner.getCountDownInfoStart());
        // Target = now + remaining server seconds × 1000; an end 120 s after server time gives now
        // + 120000 ms.
        long endMillis = System.currentTimeMillis()
                + (banner.getCountDownEnd() - AppManager.getInstance().getServerTimeSeconds()) * 1000;
        if (countDownTask == null) {
            countDownTask = new CountDownRunnable(endMillis);
        } else {
            // Cancels a pending start and removes the listener while restart() stops and retargets
            // the view. The finally block puts the listener back, so the finish listener from init
            // survives even if restart throws.
            countDownView.removeCallbacks(countDownTask);
            CountDownTextView.CountDownTickListener listener = countDownView.getmCountDownTickListener();
            countDownView.setCountDownTickListener(null);
            try {
                countDownTask.restart(endMillis);
            } finally {
                countDownView.setCountDownTickListener(listener);
            }
        }
        // Posted without a delay, so the countdown starts when the view's message queue next
        // processes it.
        countDownView.post(countDownTask);
    }

    private class CountDownRunnable implements Runnable {
        public CountDownRunnable(long endMillis) {
            countDownView.setTargetTime(endMillis);
        }

        public void restart(long endMillis) {
            countDownView.stop();
            countDownView.setTargetTime(endMillis);
        }

        @Override
        public void run() {
            countDownView.start();
        }
    }

}
