/*
 * Shows four banner images at the top of the home page, with an optional countdown over the first
 * one. It differs from HomePageHeaderViewStyle2 in its 148/375 width ratio, an extra height rule
 * for the second picture, its colors, and its handling of empty texts. setData sizes the header
 * row and first two pictures from the screen width and the first banner's image scale, then loads
 * the images. It cancels any earlier countdown and chooses the text or timer to show from the
 * first banner's CountDown. A CountDownTask posted on the first image starts the timer, and its
 * finish listener swaps in the end text. Clicks open the banner at the tapped picture's list
 * index.
 */
package com.calravo.purchase.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BannerGroup;
import com.calravo.purchase.app.model.CountDown;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.widget.CountDownSpanBuilder;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.List;

/**
 * 首页顶部的Banner（一组Banner）
 */
public class HomePageHeaderViewStyle3 extends LinearLayout implements View.OnClickListener {

    /**
     * Timer text over the first image; CountDownTask targets and starts it, and each setData stops
     * it first.
     */
    private CountDownTextView countDownText;
    private CustomTextView panicBuyInfo;
    /**
     * Created by the first timed setData and reused afterwards, so its pending post can be removed
     * by identity before the next one is queued.
     */
    private CountDownTask countDownTask;
    private CustomImageView timeImage;
    private CustomImageView bannerImage2;
    private CustomImageView bannerImage3;
    private CustomImageView bannerImage4;
    private RelativeLayout picLayout;
    private RelativeLayout timeTextLayout;
    private LinearLayout headerLayout;
    /**
     * Countdown of the first banner only; the other banners' countdowns are never read here.
     */
    private CountDown countDown;

    private final int initialState = 0;

    private final int finishedState = 2;

    /**
     * Set to finishedState by the finish listener; nothing in this class resets it.
     */
    private int state = initialState;

    private boolean enabled = true;

    /**
     * Null until setDateFormatterIntf is called or the first CountDownTask run builds the default
     * formatter.
     */
    private CountDownTextView.CountDownFormatter dateFormatter;

    private Context context;
    /**
     * Overwritten by every setData with a non-null group, even before the emptiness check; onClick
     * reads indexes 0 to 3 from it.
     */
    List<Banner> banners;

    public HomePageHeaderViewStyle3(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public HomePageHeaderViewStyle3(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Inflates the layout attached to this view, caches the child views by id and routes clicks on
     * all four pictures to onClick; both constructors call it, so the fields are ready before
     * setData.
     */
    public void initViews() {
        final ViewGroup container = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.activity_home_page_header_view3, this, true);

        timeImage = (CustomImageView) container.findViewById(R.id.home_time_pic_1);
        bannerImage2 = (CustomImageView) container.findViewById(R.id.home_banner_pic_2);
        bannerImage3 = (CustomImageView) container.findViewById(R.id.home_banner_pic_3);
        bannerImage4 = (CustomImageView) container.findViewById(R.id.home_banner_pic_4);

        countDownText = (CountDownTextView) container.findViewById(R.id.new_home_banner_countdown);
        panicBuyInfo = (CustomTextView) container.findViewById(R.id.panic_buy_info);
        headerLayout = (LinearLayout) container.findViewById(R.id.home_pager_header_ll);
        picLayout = (RelativeLayout) container.findViewById(R.id.home_pager_pic_rl);
        timeTextLayout = (RelativeLayout) container.findViewById(R.id.time_text_rl);

        timeImage.setOnClickListener(this);
        bannerImage2.setOnClickListener(this);
        bannerImage3.setOnClickListener(this);
        bannerImage4.setOnClickListener(this);
    }

    public void setData(BannerGroup banner) {
        // A null group or empty list returns early and keeps the earlier layout, pictures and
        // countdown.
        if (banner == null) {
            return;
        }
        banners = banner.getBannerList();
        if (CollectionUtils.isEmpty(banners)) {
            return;
        }
        countDown = banners.get(0).getCountdown();

        // The first picture is 148/375 of the screen wide, and its height is that width over the
        // first banner's image scale: a 1080 px screen with scale 1.0 gives 426.24 for both,
        // truncated to 426.
        float w = 148.0f;
        float width = CommonUtils.getScreenWidth() * w/ 375;
        float height = width / banners.get(0).getImgScale();

        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        lp1.height = (int) height;
        lp1.width = LayoutParams.MATCH_PARENT;
        headerLayout.setLayoutParams(lp1);

        RelativeLayout.LayoutParams timePicParams = (RelativeLayout.LayoutParams) timeImage.getLayoutParams();
        timePicParams.height = (int) height;
        timePicParams.width = (int) width;
        timeImage.setLayoutParams(timePicParams);

        // The second picture's height is 84/190 of the first picture's height, e.g. 84*426.24/190
        // = 188.44, set as 188 px; its width stays as the layout gives it.
        LinearLayout.LayoutParams bannerPicParams = (LinearLayout.LayoutParams) bannerImage2.getLayoutParams();
        bannerPicParams.height = (int) (84.0f * height / 190);
        bannerImage2.setLayoutParams(bannerPicParams);

        // The countdown block's margins scale with the first picture: with the 426.24 example,
        // left is 30*426.24/426 = 30.02 and top is 114*426.24/553 = 87.87, applied as 30 and 87
        // px. The guard only skips this when width or height is zero.
        float L = 30.0f * width/ 426;
        float T = 114.0f * height / 553;
        if (L != 0 && T != 0) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins((int) L, (int) T, 0, 0);
            timeTextLayout.setLayoutParams(layoutParams);
        }

        // Images load only when there are four or more banners; otherwise the pictures keep their
        // earlier content while sizing and countdown handling still happen.
        if (banners.size() > 3) {
            ImageLoader.getInstance().displayImageWithListener(timeImage, banners.get(0).getImgUrl(), R.drawable.store_default, new ImageLoader.ImageLoadListener() {
                @Override
                public void onLoaded(Object imageUrl) {
                }
            });
            ImageLoader.getInstance().displayImage(bannerImage2,banners.get(1).getImgUrl(), R.drawable.store_default);
            ImageLoader.getInstance().displayImage(bannerImage3,banners.get(2).getImgUrl(), R.drawable.store_default);
            ImageLoader.getInstance().displayImage(bannerImage4,banners.get(3).getImgUrl(), R.drawable.store_default);
        }
        // Cancels any queued run and detaches the listener before stopping, so an old countdown
        // cannot fire or finish against the new data.
        if (countDownTask != null) {
            timeImage.removeCallbacks(countDownTask);
            countDownText.setCountDownTickListener(null);
            countDownText.stop();
        }
        if (countDown == null) {
            // 无倒计时的banner
            WidgetUtils.setGone(countDownText, true);
            WidgetUtils.setGone(panicBuyInfo, true);
        } else {
            CountDownInfo info = new CountDownInfo();
            info.startInfo = countDown.getStartInfo();
            // A zero begin or end time means there is no timed countdown. The end text is shown
            // only when it is non-empty; otherwise both views are hidden.
            if (countDown.getBeginTime() == 0 || countDown.getEndTime() == 0) {
                // 一次性倒计时的banner
                WidgetUtils.setGone(countDownText, true);
                if (!TextUtils.isEmpty(countDown.getEndInfo())) {
                    WidgetUtils.setGone(panicBuyInfo, false);
                    panicBuyInfo.setText(countDown.getEndInfo());
                } else {
                    WidgetUtils.setGone(panicBuyInfo, true);
                }
            } else {
                // 周期性倒计时的banner
                info.endTime = System.currentTimeMillis()
                        + (countDown.getEndTime() -AppManager.getInstance().getServerTimeSeconds())
                                * 1000;
                // The end time computed just before this is local now plus the server-relative
                // seconds to the end, times 1000: an end 90 s after server time becomes now +
                // 90000 ms, independent of the device clock's offset.
                info.endInfo = countDown.getEndInfo();
                // The first timed banner builds the task. Later ones cancel its pending run, drop
                // the old finish listener and retarget it with the new info.
                if (countDownTask == null) {
                    countDownTask = new CountDownTask(info);
                } else {
                    timeImage.removeCallbacks(countDownTask);
                    countDownText.setCountDownTickListener(null);
                    countDownTask.updateInfo(info);
                }

                // Both differences are seconds measured from server time, so a negative value
                // means that moment has passed.
                long beginDiff = countDown.getBeginTime()
                        - AppManager.getInstance().getServerTimeSeconds();
                long endDiff = countDown.getEndTime()
                        - AppManager.getInstance().getServerTimeSeconds();
                // Before the period begins, the timer is hidden and the start text is shown, or
                // the info text is hidden too when the start text is empty; the task is still
                // posted below, delayed by beginDiff*1000 ms.
                if (beginDiff > 0) {
                    WidgetUtils.setGone(countDownText, true);
                    if (!TextUtils.isEmpty(info.startInfo)) {
                        WidgetUtils.setGone(panicBuyInfo, false);
                        panicBuyInfo.setText(info.startInfo);
                    } else {
                        WidgetUtils.setGone(panicBuyInfo, true);
                    }
                }
                // An end at or before server time posts nothing and shows the end text, or hides
                // both views when it is empty.
                if (endDiff <= 0) {
                    if (TextUtils.isEmpty(info.endInfo)) {
                        WidgetUtils.setGone(countDownText, true);
                        WidgetUtils.setGone(panicBuyInfo, true);
                    } else {
                        WidgetUtils.setGone(countDownText, true);
                        WidgetUtils.setGone(panicBuyInfo, false);
                        panicBuyInfo.setText(info.endInfo);
                    }
                } else {
                    // The delay is zero once the period has begun, so the timer starts right away;
                    // 45 s before the start gives 45000 ms.
                    timeImage.postDelayed(countDownTask,
                            beginDiff > 0 ? beginDiff * 1000 : 0);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each picture id picks the banner at its position (pictures 1 to 4 to indexes 0 to 3) and
        // logs a matching analytics event; the order of the cases has no effect.
        switch (v.getId()) {
        case R.id.home_time_pic_1:
            TemplateUtils.startTemplate(banners, 0);
            UmengStat.trackEvent(CalravoApplication.getAppContext(),
                    "bannergroup_banner1v3_1");
            break;
        case R.id.home_banner_pic_2:
            TemplateUtils.startTemplate(banners, 1);
            UmengStat.trackEvent(CalravoApplication.getAppContext(),
                    "bannergroup_banner1v3_2");
            break;
        case R.id.home_banner_pic_4:
            TemplateUtils.startTemplate(banners, 3);
            UmengStat.trackEvent(CalravoApplication.getAppContext(),
                    "bannergroup_banner1v3_4");
            break;
        case R.id.home_banner_pic_3:
            TemplateUtils.startTemplate(banners, 2);
            UmengStat.trackEvent(CalravoApplication.getAppContext(),
                    "bannergroup_banner1v3_3");
            break;
        default:
            break;
        }
    }
    
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (params.height > 0) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) countDownText.getLayoutParams();
        }
    }

    /**
     * Set the formatter intf for the date string.
     * 
     * @param formatter
     *            the DateFormatterIntf.
     */
    public void setDateFormatterIntf(CountDownTextView.CountDownFormatter formatter) {
        // Used from the next CountDownTask run on, since run passes this field each time and
        // builds a default only while it is null.
        this.dateFormatter = formatter;
    }

    /**
     * Runnable posted on the first picture that switches to the timer and starts it; it holds the
     * latest CountDownInfo for its finish listener.
     */
    private class CountDownTask implements Runnable {

        private CountDownInfo info;

        public CountDownTask(CountDownInfo info) {
            this.info = info;
            // The target is set at construction, so the timer holds its end time before run is
            // ever posted.
            countDownText.setTargetTime(this.info.endTime);
        }

        public void updateInfo(CountDownInfo info) {
            this.info = info;
            countDownText.setTargetTime(this.info.endTime);
            // Stops the timer after retargeting; the next run starts it again with the new end
            // time.
            countDownText.stop();
        }

        @Override
        public void run() {
            WidgetUtils.setGone(countDownText, false);
            WidgetUtils.setGone(panicBuyInfo, true);
            // The default formatter is built once, with colors color_333333, color_f1f1f1 and
            // color_transparent, and kept for later runs.
            if (dateFormatter == null) {
                dateFormatter = new CountDownSpanBuilder(new PatternCountDownFormatter());
                ((CountDownSpanBuilder)dateFormatter).setPrimaryColors(getContext().getResources().getColor(R.color.color_333333),
                        getContext().getResources().getColor(R.color.color_f1f1f1));
                ((CountDownSpanBuilder)dateFormatter).setSecondaryColors(getContext().getResources().getColor(R.color.color_333333),
                        getContext().getResources().getColor(R.color.color_transparent));
            }
            countDownText.setFormatter(dateFormatter);
            countDownText.start();
            // The listener is attached after start(). Only onFinish acts: it hides the timer,
            // shows the end text or hides that view when the text is empty, and records the
            // finished state.
            countDownText.setCountDownTickListener(new CountDownTextView.CountDownTickListener() {

                @Override
                public void onTick(CountDownTextView countDownView,
                        long startMillis, long endMillis) {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                    if (TextUtils.isEmpty(info.endInfo)) {
                        countDownText.setVisibility(View.GONE);
                        WidgetUtils.setGone(panicBuyInfo, true);
                    } else {
                        countDownText.setVisibility(View.GONE);
                        WidgetUtils.setGone(panicBuyInfo, false);
                        panicBuyInfo.setText(info.endInfo);
                    }
                    state = finishedState;
                }
            });
        }

    }

    /**
     * Carries from setData to the task the start text, the local end time in milliseconds, and the
     * end text.
     */
    private class CountDownInfo {
        String startInfo;
        long endTime;
        String endInfo;
    }
}
