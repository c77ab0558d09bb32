/*
 * A header LinearLayout that inflates five image slots, sizes them from the screen width and the
 * first banner's image scale, loads banner images and opens a template for the tapped banner by
 * index. The first banner's countdown drives a text area: setData converts the server end time to
 * the local clock and shows start text, schedules a CountDownRunnable on timePicView, or shows end
 * text. Every setData call removes the pending runnable and stops the running countdown before
 * rescheduling, so a later call replaces an earlier one. The runnable starts CountDownTextView
 * with a shared formatter and switches to end text on finish.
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
 * 主页的头部控件
 * 
 */
public class HomePageHeaderView extends LinearLayout implements View.OnClickListener{
    
    private CountDownTextView countDownText;
    private CustomImageView bannerPic2View, bannerPic3View, bannerPic4View, bannerPic5View, timePicView;
    private CountDown countDown;
    private LinearLayout headerContainer;
    private CountDownTextView.CountDownFormatter dateFormatter;
    private RelativeLayout picContainer;
    private RelativeLayout timeTextContainer;
    /**
     * Created once by setData and reused, with its info swapped on later calls, so at most one
     * instance is ever posted.
     */
    private CountDownRunnable countDownRunnable;
    private CustomTextView panicBuyInfoText;
    private Context context;
    private final int STATE_IDLE = 0;
    private final int STATE_ACTIVE = 1;
    private final int STATE_FINISHED = 2;
    /**
     * Only onFinish changes this here, setting it to finished.
     */
    private int state = STATE_IDLE;
    private boolean isFirstLoad = true;
    
    /**
     * List from the last accepted setData call; onClick indexes it by slot.
     */
    List<Banner> bannerList; 
    
    public HomePageHeaderView(Context context) {
        super(context);
        this.context = context;
        initViews();
        // A null argument returns at once, so construction only inflates the views.
        setData(null);
    }

    public HomePageHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        setData(null);
    }
    
    public void initViews() {
        // Inflated with attachToRoot true, so the returned root is this view, and every id below
        // must exist in that layout.
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.activity_home_page_header_view, this, true);
        timePicView = (CustomImageView) rootView.findViewById(R.id.home_time_pic_1);
        bannerPic2View = (CustomImageView) rootView.findViewById(R.id.home_banner_pic_2);
        bannerPic3View = (CustomImageView) rootView.findViewById(R.id.home_banner_pic_3);
        bannerPic4View = (CustomImageView) rootView.findViewById(R.id.home_banner_pic_4);
        bannerPic5View = (CustomImageView) rootView.findViewById(R.id.home_banner_pic_5);
        countDownText = (CountDownTextView) rootView.findViewById(R.id.new_home_banner_countdown);
        panicBuyInfoText = (CustomTextView) rootView.findViewById(R.id.panic_buy_info);
        headerContainer = (LinearLayout) rootView.findViewById(R.id.home_pager_header_ll);
        picContainer = (RelativeLayout) rootView.findViewById(R.id.home_pager_pic_rl);
        timeTextContainer = (RelativeLayout) rootView.findViewById(R.id.time_text_rl);
        timePicView.setOnClickListener(this);
        bannerPic2View.setOnClickListener(this);
        bannerPic3View.setOnClickListener(this);
        bannerPic4View.setOnClickListener(this);
        bannerPic5View.setOnClickListener(this);
    }

    /**
     * Does nothing for a null group or an empty banner list, leaving the previous layout and
     * countdown in place.
     */
    public void setData(BannerGroup bannerGroup) {
        //若无数据，不处理
        if (bannerGroup == null) {
            return;
        }
        bannerList = bannerGroup.getBannerList();
        if (CollectionUtils.isEmpty(bannerList)) {
            return;
        }

        countDown = bannerList.get(0).getCountdown();

        // Width is 128/359 of the screen, and height divides it by the image scale: a 1080 px
        // screen gives 385.07 px, and a scale of 1.2 gives 320.89 px, truncated to 320.
        float targetWidth = CommonUtils.getScreenWidth() * 128f / 359f;
        float targetHeight = targetWidth/bannerList.get(0).getImgScale();

        //根据屏幕比例，修改高度
        LayoutParams headerContainerParams = (LayoutParams) headerContainer.getLayoutParams();
        headerContainerParams.height = (int)targetHeight;
        headerContainerParams.width = LayoutParams.MATCH_PARENT;
        headerContainer.setLayoutParams(headerContainerParams);
        
        RelativeLayout.LayoutParams picParams = (RelativeLayout.LayoutParams) timePicView.getLayoutParams();
        picParams.height = (int)targetHeight;
        picParams.width = (int) targetWidth;
        timePicView.setLayoutParams(picParams);
        
        // Scales design offsets of 20 on 292 and 74 on 326 to the real size: 385.07 wide gives
        // 26.37, and 320.89 high gives 72.84. The second value is applied as the top margin.
        float leftMargin = 20f * targetWidth / 292f;
        float bottomMargin = 74f * targetHeight / 326f;
        if (leftMargin != 0 && bottomMargin != 0) {
            //根据屏幕比例，修改位置
            RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            txtParams.setMargins((int)leftMargin, (int)bottomMargin, 0, 0);
            timeTextContainer.setLayoutParams(txtParams);
        }
        
        // Images load only when there are at least five banners; with fewer, no image is requested
        // in this call.
        if(bannerList.size() > 4){
            ImageLoader.getInstance().displayImageWithListener(timePicView, bannerList.get(0).getImgUrl(), R.drawable.store_default, new ImageLoader.ImageLoadListener()
            {
                @Override
                public void onLoaded(Object obj)
                {
                }
            });
            ImageLoader.getInstance().displayImage(bannerPic2View, bannerList.get(1).getImgUrl(), R.drawable.store_default);
            ImageLoader.getInstance().displayImage(bannerPic3View, bannerList.get(2).getImgUrl(), R.drawable.store_default);
            ImageLoader.getInstance().displayImage(bannerPic4View, bannerList.get(3).getImgUrl(), R.drawable.store_default);
            ImageLoader.getInstance().displayImage(bannerPic5View, bannerList.get(4).getImgUrl(), R.drawable.store_default);
        }
        
        // Cancels the pending post and stops any running countdown before reconfiguring, so an
        // earlier schedule cannot fire over the new data.
        if (countDownRunnable != null) {
            timePicView.removeCallbacks(countDownRunnable);
            countDownText.setCountDownTickListener(null);
            countDownText.stop();
        }
        if (countDown == null) {
            WidgetUtils.setGone(countDownText, true); // 设置不可见
            WidgetUtils.setGone(panicBuyInfoText, true);
        } else {
            CountDownInfo countDownInfo = new CountDownInfo();
            countDownInfo.startInfo = countDown.getStartInfo();
            // Both times are in seconds and must be nonzero; otherwise only the end text is shown.
            if (countDown.getBeginTime() != 0 && countDown.getEndTime() != 0) {
                // Moves the server end time onto the local clock: an end 1000 s after server now
                // gives local now plus 1,000,000 ms.
                countDownInfo.endTimeMillis = System.currentTimeMillis()
                        + (countDown.getEndTime() - AppManager.getInstance()
                                .getServerTimeSeconds()) * 1000;
                countDownInfo.endInfo = countDown.getEndInfo();
                if (countDownRunnable == null) {
                    countDownRunnable = new CountDownRunnable(countDownInfo);
                } else {
                    timePicView.removeCallbacks(countDownRunnable);
                    countDownText.setCountDownTickListener(null);
                    countDownRunnable.updateCountDown(countDownInfo);
                }

                // Seconds from server now until the start and until the end; positive values lie
                // in the future.
                long startTimeDuration = countDown.getBeginTime()
                        - AppManager.getInstance().getServerTimeSeconds();
                long endTimeDuration = countDown.getEndTime()
                        - AppManager.getInstance().getServerTimeSeconds();

                // Not started yet: the countdown stays hidden and the start text shows if present.
                if (startTimeDuration > 0) {
                    // 设置不可见
                    WidgetUtils.setGone(countDownText, true);
                    if (!TextUtils.isEmpty(countDownInfo.startInfo)) {
                        // 设置可见
                        WidgetUtils.setGone(panicBuyInfoText, false);
                        panicBuyInfoText.setText(countDownInfo.startInfo);
                    } else {
                        // 设置不可见
                        WidgetUtils.setGone(panicBuyInfoText, true);
                    }
                } 

                // Runs after the start delay, or at once if already started; a start 30 s away
                // gives a 30,000 ms delay. A countdown that has already ended shows the end text
                // or nothing.
                if (endTimeDuration > 0) {
                    timePicView.postDelayed(countDownRunnable,
                            startTimeDuration > 0 ? startTimeDuration * 1000 : 0);
                } else {
                    if (TextUtils.isEmpty(countDownInfo.endInfo)) {
                        // 设置不可见
                        WidgetUtils.setGone(countDownText, true);
                        WidgetUtils.setGone(panicBuyInfoText, true);
                    } else {
                        WidgetUtils.setGone(countDownText, true);
                        WidgetUtils.setGone(panicBuyInfoText, false);
                        panicBuyInfoText.setText(countDownInfo.endInfo);
                    }
                }
            } else { // 时间没有配置，显示End info，
                WidgetUtils.setGone(countDownText, true);
                if (!TextUtils.isEmpty(countDown.getEndInfo())) {
                    WidgetUtils.setGone(panicBuyInfoText, false);
                    panicBuyInfoText.setText(countDown.getEndInfo());
                } else {
                    WidgetUtils.setGone(panicBuyInfoText, true);
                }
            }
        }
    }
    
    /**
     * 准备信息、倒计时结束时间和结束信息
     * 
     */
    private class CountDownInfo {
        /**
         * Text shown before the start.
         */
        String startInfo;
        /**
         * End as local epoch milliseconds, computed in setData.
         */
        long endTimeMillis;
        /**
         * 结束信息
         */
        String endInfo;
    }
    
    @Override
    public void onClick(View v) {
        // Each slot id maps to the list index whose image it shows, 0 to 4, and sends a matching
        // tracking event.
        switch (v.getId()) {
        case R.id.home_time_pic_1:
            TemplateUtils.startTemplate(bannerList, 0);
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "bannergroup_banner_1");
            break;
        case R.id.home_banner_pic_2:
            TemplateUtils.startTemplate(bannerList, 1);
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "bannergroup_banner_2");
            break;
        case R.id.home_banner_pic_4:
            TemplateUtils.startTemplate(bannerList, 3);
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "bannergroup_banner_4");
            break;
        case R.id.home_banner_pic_3:
            TemplateUtils.startTemplate(bannerList, 2);
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "bannergroup_banner_3");
            break;
        case R.id.home_banner_pic_5:
            TemplateUtils.startTemplate(bannerList, 4);
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "bannergroup_banner_5");
            break;
        default:
            break;
        }
        
    }
    
    /**
     * Constructing or updating it sets the end time on countDownText at once, before the runnable
     * runs.
     */
    private class CountDownRunnable implements Runnable {
        private CountDownInfo mCountDownInfo;

        public CountDownRunnable(CountDownInfo countDownInfo) {
            mCountDownInfo = countDownInfo;
            countDownText.setTargetTime(mCountDownInfo.endTimeMillis);
        }

        public void updateCountDown(CountDownInfo countDownInfo) {
            mCountDownInfo = countDownInfo;
            countDownText.setTargetTime(mCountDownInfo.endTimeMillis);
            // Stops the running countdown too, so the new target takes effect only when run starts
            // it again.
            countDownText.stop();
        }

        /**
         * Shows the countdown, then builds the default formatter unless one is already set, starts
         * the text and attaches a finish listener.
         */
        @Override
        public void run() {
            // 设置可见
            WidgetUtils.setGone(countDownText, false);
            // 设置不可见
            WidgetUtils.setGone(panicBuyInfoText, true);

            // Built once and kept in the field, so later runs and setDateFormatterIntf share the
            // same instance.
            if (dateFormatter == null) {
                dateFormatter = new CountDownSpanBuilder(
                        new PatternCountDownFormatter());
                ((CountDownSpanBuilder) dateFormatter).setPrimaryColors(
                        getContext().getResources().getColor(
                                R.color.color_fa2b5c),
                        getContext().getResources().getColor(
                                R.color.color_f1f1f1));
                ((CountDownSpanBuilder) dateFormatter).setSecondaryColors(
                        getContext().getResources().getColor(
                                R.color.color_fa2b5c),
                        getContext().getResources().getColor(
                                R.color.color_transparent));
            }

            // 设置格式化工具类
            countDownText.setFormatter(dateFormatter);
            countDownText.start();

            // onFinish reads mCountDownInfo when it fires, so an update made in the meantime
            // changes which end text appears.
            countDownText.setCountDownTickListener(new CountDownTextView.CountDownTickListener() {

                @Override
                public void onTick(CountDownTextView view, long days,
                        long hours) {

                }

                @Override
                public void onFinish() {
                    if (TextUtils.isEmpty(mCountDownInfo.endInfo)) {
                        // 设置不可见
                        countDownText.setVisibility(View.GONE);
                        WidgetUtils.setGone(panicBuyInfoText, true);
                    } else {
                        countDownText.setVisibility(View.GONE);
                        // 设置可见
                        WidgetUtils.setGone(panicBuyInfoText, false);
                        panicBuyInfoText.setText(mCountDownInfo.endInfo);
                    }
                    state = STATE_FINISHED;
                }

                @Override
                public void onStart() {

                }
            });
        }
    }
    
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (params.height > 0) {
            RelativeLayout.LayoutParams countDownParams = (RelativeLayout.LayoutParams) countDownText
                    .getLayoutParams();
        }
    }

    /**
     * A formatter set before the first run replaces the default, since run builds the default only
     * when the field is null.
     */
    public void setDateFormatterIntf(
            CountDownTextView.CountDownFormatter dateFormatter) {
        this.dateFormatter = dateFormatter;
    }
    
    
}
