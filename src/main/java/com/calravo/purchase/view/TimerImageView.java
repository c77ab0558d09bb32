/*
 * Image with an overlaid countdown whose state follows a banner's CountDown: a start message
 * before the sale, a running timer with an under-way tip during it, then an end message or
 * nothing. setData loads the image, turns server-clock times into a local end time and posts an
 * ImageCountDownTask on the image view to run at the begin time. The task shows the timer, picks
 * the formatter and starts it, and its finish listener switches to the end message. Repeated
 * setData calls cancel the pending post and retarget the same task; a banner without a countdown
 * stops it and hides the timer.
 */
package com.calravo.purchase.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.CountDown;
import com.calravo.purchase.app.view.PatternCountDownFormatter;
import com.calravo.purchase.app.view.CountDownSpanStyler;
import com.calravo.purchase.app.view.CountDownTextView;

/**
 * 带图片的倒计时
 * 
 */
public class TimerImageView extends RelativeLayout {
    private TextView startView;
    private CustomImageView imageView;
    private CountDownTextView countDownView;
    private ImageCountDownTask countDownTask;
    private TextView tipsView;
    private LinearLayout timerLayout;
    /**
     * Created lazily in run() unless a formatter was supplied through setDateFormatterIntf
     * beforehand.
     */
    private CountDownTextView.CountDownFormatter dateFormatter;

    // 圆角
    private int cornerRadius = 0;
    /**
     * -1 means no custom layout. Only the layout-id constructor sets this, and it does so before
     * initViews, so that layout is the one inflated.
     */
    private int layoutId = -1;

    public TimerImageView(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
        initViews();
    }

    public TimerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TimerImageView(Context context, AttributeSet attrs, int def) {
        super(context, attrs, def);
        initViews();
    }

    public int getLayoutId() {
        return layoutId == -1 ? R.layout.view_timer_image : layoutId;
    }

    /**
     * Stops the timer but does not cancel a task still waiting to start.
     */
    public void pause() {
        countDownView.stop();
    }

    public void initViews() {
        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        timerLayout = (LinearLayout) view.findViewById(R.id.ll_timer);
        startView = (TextView) view.findViewById(R.id.panic_buy_start);
        imageView = (CustomImageView) view.findViewById(R.id.timer_image);
        tipsView = (TextView) view.findViewById(R.id.panic_buy_tips);
        countDownView = (CountDownTextView) view.findViewById(R.id.timer_timer);


    }

    public void setData(Banner banner) {
        ImageLoader.LoadCallback callback = new ImageLoader.LoadCallback() {

            @Override
            public void onLoadComplete(Object data) {
            }
        };
        // The load callback does nothing, so the image loads independently of the countdown state.
        ImageLoader.getInstance().displayWithCallback(imageView, banner.getImgUrl(), R.drawable.loading_product, callback);
        CountDown countDown = banner.getCountdown();
        // With no countdown, this cancels any pending start, detaches the listener, stops the view
        // and hides the timer block.
        if (countDown == null) {
            imageView.removeCallbacks(countDownTask);
            countDownView.setCountDownTickListener(null);
            countDownView.stop();
            WidgetUtils.setGone(timerLayout, true);
        } else {
            CountDownInfo info = new CountDownInfo();
            // Same server-to-local conversion as the other timer views: end 1000 with server time
            // 940 gives now + 60000 ms.
            info.endMillis = System.currentTimeMillis()
                    + (countDown.getEndTime() - AppManager.getInstance().getServerTimeSeconds()) * 1000;
            info.startInfo = countDown.getStartInfo();
            info.endInfo = countDown.getEndInfo();
            info.underwayInfo = countDown.getUnderwayInfo();
            if (countDownTask == null) {
                countDownTask = new ImageCountDownTask(info);
            } else {
                imageView.removeCallbacks(countDownTask);
                countDownView.setCountDownTickListener(null);
                countDownTask.update(info);
            }
            long startDelay = countDown.getBeginTime() - AppManager.getInstance().getServerTimeSeconds();
            long endDelay = countDown.getEndTime() - AppManager.getInstance().getServerTimeSeconds();
            // Before the start, the start message is shown only if one exists; otherwise the views
            // keep their current state.
            if (startDelay > 0 && !TextUtils.isEmpty(info.startInfo)) {
                WidgetUtils.setGone(timerLayout, true);
                WidgetUtils.setGone(startView, false);
                startView.setText(info.startInfo);
            }
            if (endDelay > 0) {
                // Runs at the begin time, or at once when the sale has already begun; a begin 30 s
                // ahead posts with a 30000 ms delay.
                imageView.postDelayed(countDownTask, startDelay > 0 ? startDelay * 1000 : 0);
            } else {
                // The sale is already over: hide the timer, and show the end message when there is
                // one.
                if (TextUtils.isEmpty(info.endInfo)) {
                    WidgetUtils.setGone(timerLayout, true);
                } else {
                    WidgetUtils.setGone(timerLayout, true);
                    WidgetUtils.setGone(startView, false);
                    startView.setText(info.endInfo);
                }
            }
        }

    }

    private int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    private class ImageCountDownTask implements Runnable {
        private CountDownInfo info;

        public ImageCountDownTask(CountDownInfo info) {
            this.info = info;
            countDownView.setTargetTime(this.info.endMillis);
        }

        public void update(CountDownInfo info) {
            this.info = info;
            countDownView.setTargetTime(this.info.endMillis);
            // Stopping after retargeting resets the view, so the next run() starts it against the
            // new end time.
            countDownView.stop();
        }

        @Override
        public void run() {
            WidgetUtils.setGone(timerLayout, false);
            WidgetUtils.setGone(startView, true);
            tipsView.setText(info.underwayInfo);
            // Built only once; a formatter passed to setDateFormatterIntf before the first run
            // takes the place of this default.
            if (dateFormatter == null) {
                dateFormatter = new CountDownSpanStyler(new PatternCountDownFormatter());
                ((CountDownSpanStyler) dateFormatter).setColors(getContext().getResources().getColor(R.color.color_white),
                        getContext().getResources().getColor(R.color.color_FF2054));
                ((CountDownSpanStyler) dateFormatter).setBackgroundColors(getContext().getResources().getColor(R.color.color_FF2054),
                        getContext().getResources().getColor(R.color.color_transparent));

            }
            countDownView.setFormatter(dateFormatter);

            countDownView.start();
            // The listener is replaced on each run, so it always reads the end message from the
            // latest info.
            countDownView.setCountDownTickListener(new CountDownTextView.CountDownTickListener() {

                @Override
                public void onTick(CountDownTextView view, long millisLeft, long endMillis) {
                }

                @Override
                public void onFinish() {
                    // With no end message, both the timer and the start text are hidden, leaving
                    // only the image.
                    if (TextUtils.isEmpty(info.endInfo)) {
                        WidgetUtils.setGone(timerLayout, true);
                        WidgetUtils.setGone(startView, true);
                    } else {
                        WidgetUtils.setGone(timerLayout, true);
                        WidgetUtils.setGone(startView, false);
                        startView.setText(info.endInfo);
                    }
                }

                @Override
                public void onStart() {
                }

            });

        }
    }

    private class CountDownInfo {
        long endMillis;
        String startInfo;
        String endInfo;
        String underwayInfo;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Places the countdown a quarter of the way down whenever a positive height is set; height
        // 400 gives a top margin of 100. Zero, MATCH_PARENT and WRAP_CONTENT are not positive and
        // are skipped.
        if (params.height > 0) {
            RelativeLayout.LayoutParams countDownParams = (RelativeLayout.LayoutParams) countDownView.getLayoutParams();
            countDownParams.topMargin = (int) (params.height * 0.25f);
            countDownView.setLayoutParams(countDownParams);
        }
    }

    public void setDateFormatterIntf(CountDownTextView.CountDownFormatter intf) {
        this.dateFormatter = intf;
    }

}
