/*
 * Custom layout that switches between a banner image with a caption line and a countdown panel.
 * setData turns the CountDown's server-clock begin and end seconds into a local end time. It then
 * posts a BannerCountDownTask on the banner image to run when the sale begins. When it runs, the
 * task styles the CountDownTextView and starts it; its listener shows the countdown panel on start
 * and restores the image and caption on finish. Calling setData again cancels the pending post and
 * retargets the same task.
 */
package com.calravo.purchase.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.CountDown;
import com.calravo.purchase.app.view.CountDownCachedSpanFormatter;
import com.calravo.purchase.app.view.PatternCountDownFormatter;
import com.calravo.purchase.app.view.CountDownTextView;

/**
 * 带线的深度banner和倒计时
 * 
 */
public class TimerBannerAndTextView extends RelativeLayout {
    private View bannerAndLineText;
    private View bannerCountdown;
    private CustomImageView bannerImage;
    private CustomTextView lineText;
    private CountDownTextView timerText;
    /**
     * Created on the first setData with a positive begin time and reused after that. It is also
     * the token used to cancel pending posts on bannerImage.
     */
    private BannerCountDownTask countDownTask;

    private Banner banner;
    private ImageView timerBanner;

    public TimerBannerAndTextView(Context context) {
        super(context);
        updateViews();
    }

    public TimerBannerAndTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateViews();
    }

    public TimerBannerAndTextView(Context context, AttributeSet attrs, int def) {
        super(context, attrs, def);
        updateViews();
    }

    /**
     * Inflates into this layout and starts in the image-and-caption state. The banner block runs
     * only when banner is non-null at the time of the call.
     */
    public void updateViews() {
        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_timer_banner_and_text,
                this, true);

        bannerAndLineText = view.findViewById(R.id.rl_banner_and_line_text);
        bannerImage = (CustomImageView) view.findViewById(R.id.banner_image);
        lineText = (CustomTextView) view.findViewById(R.id.lineText);
        bannerCountdown = view.findViewById(R.id.rl_banner_countdown);
        timerText = (CountDownTextView) view.findViewById(R.id.timer_timer);
        timerBanner = (ImageView) view.findViewById(R.id.timer_banner);

        //默认展示图文
        bannerAndLineText.setVisibility(VISIBLE);
        bannerCountdown.setVisibility(GONE);
        if (banner != null) {
            // Passes the inverse of the banner's image scale, e.g. 0.5 for a scale of 2.
            ImageLoader.getInstance().display(bannerImage, banner.getImgUrl(), R.drawable.loading_product, 0, 1, 1f / banner.getImgScale());
            if (TextUtils.isEmpty(banner.getTitle())) {
                lineText.setVisibility(GONE);
            } else {
                lineText.setText(banner.getTitle());
            }
        }

    }

    public void setData(CountDown countDown) {
        // A begin time of zero or less means no countdown, and the call then changes nothing.
        if (countDown.getBeginTime() > 0) {
            EndTimeHolder info = new EndTimeHolder();
            // Remaining server seconds become a local wall-clock target: an end of 1000 with
            // server time 940 gives now + 60000 ms. This keeps the target right even when the
            // device clock differs from the server.
            info.endMillis = System.currentTimeMillis() + (countDown.getEndTime() - AppManager.getInstance().getServerTimeSeconds()) * 1000;
            if (countDownTask == null) {
                countDownTask = new BannerCountDownTask(info);
            } else {
                // Cancels a task still waiting to start, and detaches the previous run's listener
                // before the view is stopped and retargeted.
                bannerImage.removeCallbacks(countDownTask);
                timerText.setCountDownTickListener(null);
                countDownTask.update(info);
            }
            // Both delays are in seconds from the server's current time; begin 970, end 1000 and
            // server 940 give startDelay 30 and endDelay 60.
            long startDelay = countDown.getBeginTime() - AppManager.getInstance().getServerTimeSeconds();
            long endDelay = countDown.getEndTime() - AppManager.getInstance().getServerTimeSeconds();

            if (startDelay > 0) {
                bannerAndLineText.setVisibility(VISIBLE);
                bannerCountdown.setVisibility(GONE);
            }
            if (endDelay > 0) {
                // With those numbers the task runs after 30000 ms. A sale already under way
                // (startDelay of zero or less) starts at once, and one already ended (endDelay of
                // zero or less) is never posted.
                bannerImage.postDelayed(countDownTask, startDelay > 0 ? startDelay * 1000 : 0);
            }
        }
    }

    private class BannerCountDownTask implements Runnable {
        private EndTimeHolder info;

        public BannerCountDownTask(EndTimeHolder info) {
            this.info = info;
            // The target is set at construction, so it is in place before run() starts the view.
            timerText.setTargetTime(this.info.endMillis);
        }

        public void update(EndTimeHolder info) {
            this.info = info;
            timerText.setTargetTime(this.info.endMillis);
            timerText.stop();
        }

        @Override
        public void run() {

            // Each run installs a new formatter and listener, replacing those from any earlier
            // run.
            CountDownCachedSpanFormatter formatter = new CountDownCachedSpanFormatter(
                    new PatternCountDownFormatter());
            formatter.setColors(getContext().getResources().getColor(
                    R.color.color_white), getContext().getResources().getColor(
                    R.color.color_red));
            formatter.setBackgroundColors(getContext().getResources().getColor(
                    R.color.color_red), getContext().getResources().getColor(
                    R.color.color_transparent));
            timerText.setFormatter(formatter);
            timerText.setCountDownTickListener(new CountDownTextView.CountDownTickListener() {

                @Override
                public void onTick(CountDownTextView view, long millisLeft,
                        long endMillis) {

                }

                @Override
                public void onStart() {
                    // The countdown panel becomes visible only once the timer actually starts.
                    timerText.setVisibility(View.VISIBLE);
                    bannerAndLineText.setVisibility(GONE);
                    bannerCountdown.setVisibility(VISIBLE);
                    timerBanner.setBackgroundResource(R.drawable.countdown_begain);
                }

                @Override
                public void onFinish() {
                    // On finish the layout returns to the image-and-caption state and reloads the
                    // banner image and title.
                    bannerAndLineText.setVisibility(VISIBLE);
                    bannerCountdown.setVisibility(GONE);
                    ImageLoader.getInstance().display(bannerImage, banner.getImgUrl(), R.drawable.loading_product, 0, 1, 1f / banner.getImgScale());
                    lineText.setText(banner.getTitle());
                }

            });
            timerText.start();
        }
    }

    private class EndTimeHolder {
        long endMillis;
    }

}
