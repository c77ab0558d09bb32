/*
 * Options for the BRAND and ZDMNEWEST templates. It requests the brand list and parses the reply
 * as BuyResponse. On the first valid response only, it sets up floating layers (coupon, ad and
 * notice dialogs) and a draggable floating image. applyDefaults copies the first default search
 * word into the top bar and preferences. onPostResponse may show a snow overlay. slideOut and
 * slideIn move the floating image mostly off-screen and back, sharing the isHidden, originalX and
 * animator fields, so each works from the state the other leaves. getHeaderHeight measures
 * headerView lazily through a pre-draw listener, so the first call returns 0.
 */
package com.calravo.purchase.frontpage.scrollviewoptions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.date.DateUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BuyResponse;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.util.DragTouchListener;
import com.calravo.purchase.app.view.topbarview.TopBarMiddleView;
import com.calravo.purchase.app.view.widget.PercentRelativeLayout;
import com.calravo.purchase.frontpage.FloatingLayerState;
import com.calravo.purchase.main.MainActivity;
import com.calravo.purchase.main.MainEvent;
import com.calravo.purchase.mask.MaskDialog;
import com.calravo.purchase.snow.SnowBean;
import com.calravo.purchase.snow.SnowDisplayLimiter;
import com.calravo.purchase.snow.SnowOverlay;
import com.calravo.purchase.statistic.analytics.UmengStat;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 99 BRAND ZDMNEWEST
 */
public class TodayBuyScrollViewOptions extends BaseScrollViewOptions implements View.OnClickListener {
    /**
     * Null until addFloatingImage gets a banner. slideOut and slideIn do nothing while it is null.
     */
    private CustomImageView floatingImage;

    /**
     * View that getHeaderHeight measures when it is set.
     */
    private View headerView;
    ObjectAnimator showAnimator;
    ObjectAnimator hideAnimator;
    /**
     * 0 means not measured yet. The value is filled in asynchronously by measureHeader.
     */
    private int headerHeight;
    /**
     * Set to true when a hide animation ends, and also when a show animation is cancelled.
     */
    private boolean isHidden;
    /**
     * Set by the show animator's listener so that onAnimationEnd can tell a cancel from a normal
     * finish.
     */
    private boolean animationCancelled;
    /**
     * Translation recorded before sliding out. slideIn animates back to it.
     */
    private float originalX;
    private final String endingKey ="ending" ,todayKey = "today",tomorrowKey = "tomorrow";
    /**
     * Guards the one-time floating-layer setup so that it runs only on the first valid response.
     */
    private boolean dataLoaded = false;

    private int selectedIndex = -1;

    /**
     * Sets the banner click-statistics prefix and starts disabled.
     */
    public TodayBuyScrollViewOptions() {
        groupHelper.setUmengClickState("99_activity_");
        setEnabled(false);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public Class<? extends ApiResponse> getModelClass() {
        return BuyResponse.class;
    }

    @Override
    public String getTemplateName() {
        return "BRAND";
    }

    @Override
    public String getRequestParams() {
        Map<String,String> map = new HashMap<>();
        map.put("module", "brand");
        map.put("function", "list");
        map.put("group", "1");
        map.put("page", "1");
        return JSON.toJSONString(map);
    }

    @Override
    public void onDataReceived(ApiResponse response) {
        // Base processing runs before the type check. Below, the list-done event is posted on
        // every valid BuyResponse, not only the first.
        super.onDataReceived(response);
        if (response == null || response.getData() == null || !(response instanceof BuyResponse)) {
            return;
        }
        EventBus.getDefault().post(MainEvent.EVENT_99_LIST_DONE);
        BuyResponse responseData = (BuyResponse)response;
        BuyResponse.Data data = responseData.getData();

        if (!dataLoaded) {
            // Stamps the shared CouponPopupOptions request time at first load.
            CouponPopupOptions.lastRequestTime = DateUtils.getCurrentTime();
            FloatingLayerState.getInstance().checkUpdate(data);
            FloatingLayerState floatingLayerState = FloatingLayerState.getInstance();
            // The description is stored before showCouponDialog so it is in place when
            // CouponPopupOptions builds its request.
            if (data.getCouponPopup() != null){
                floatingLayerState.setActivity(activity);
                CouponPopupOptions.couponDescription = data.getCouponPopup().getDescription();
            }
            floatingLayerState.showCouponDialog(data);
            FloatingLayerState.getInstance().showAdDialog(data);
            FloatingLayerState.getInstance().showNotiDialog(data);
            addFloatingImage(data.getPageFloating());
        }

        // Clears the first-home-show flag once a valid response has been handled.
        if (AppPreferences.getInstance().isFirstShowHome(activity)){
            AppPreferences.getInstance().setFirstShowHome(activity,false);
        }
        dataLoaded = true;
    }

    @Override
    public void applyDefaults(ApiResponse response) {
        // Needs a non-empty default word list. Only the first entry is used.
        if (response == null || response.getData() == null || !response.getData().hasDefaultWordList()) {
            return;
        }
        ArrayList<Banner> defaultWordList = response.getData().getDefaultWordList();
        if (CommonUtils.isListEmpty(defaultWordList)){
            return;
        }
        // Only MainActivity has the top bar whose hint is set.
        if (activity instanceof MainActivity){
            MainActivity mainActivity = (MainActivity) activity;
            TopBarMiddleView middleView = mainActivity.getTopbar().getMiddleView();
            Banner banner = defaultWordList.get(0);
            String title = banner.getTitle();
            // An empty title leaves both the hint and the stored preferences unchanged.
            if (!StringUtils.isEmpty(title)){
                middleView.setSearchHint(defaultWordList.get(0).getTitle());
                AppPreferences.getInstance().setHomeMiddleTest(getActivity(), title);
                AppPreferences.getInstance().setHomeWordlistTemplate(getActivity(), banner.getTemplate());
                AppPreferences.getInstance().setHomeWordlistQuery(getActivity(), banner.getQuery());
            }
        }
    }

    @Override
    protected void onPostResponse(ApiResponse data){
        // The base callback runs first. Snow is added only on MainActivity's first tab.
        super.onPostResponse(data);
        if (data == null || data.getData() == null || data.getData().getFloater() == null ||
                !(activity instanceof  MainActivity) ||
                ((MainActivity)activity).getCheckedTabIndex() !=0){
            return;
        }

        // SnowDisplayLimiter decides whether this floater may be shown now.
        SnowBean bean = data.getData().getFloater();
        if (SnowDisplayLimiter.shouldShow(getActivity(),bean,this)){
            SnowOverlay snowOverlay = new SnowOverlay(bean,activity ,this, (activity instanceof MainActivity ? (MainActivity)activity : null));
            // Offsets the overlay by the bottom bar height so the snow stops above the bar.
            snowOverlay.setBottomOffset((int)getActivity().getResources().getDimension(R.dimen.bottom_bar_height));
            snowOverlay.show();
        }
    }

    /**
     * A 75dp square anchored bottom-right with a 55dp bottom margin. It is handed to
     * DragTouchListener.create along with the root layout.
     */
    private void addFloatingImage(final Banner banner) {
        if (banner == null){
            return;
        }
        floatingImage = new CustomImageView(getActivity());
        PercentRelativeLayout.LayoutParams layoutParams = new PercentRelativeLayout.LayoutParams(DensityUtils.dip2px(75f), DensityUtils.dip2px(75f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.bottomMargin = DensityUtils.dip2px(55f);
        ImageLoader.getInstance().displayImage(floatingImage, banner.getImgUrl());
        floatingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click opens the banner's template and logs a statistics event.
                TemplateUtils.startTemplate(banner);
                UmengStat.trackEvent(getActivity(), "banner_suspended");
            }
        });
        DragTouchListener.create("FirstPage", getFrontPage().getRootLayout(), floatingImage, layoutParams);
    }

    public void slideOut() {
        if (floatingImage== null){
            return;
        }

        // A show animation that has started but is not yet running is still in its 600ms delay.
        // Cancelling it makes the show listener set isHidden to true, so the next check returns
        // and the image stays hidden.
        if (showAnimator != null && showAnimator.isStarted() && !showAnimator.isRunning()) {
            showAnimator.cancel();
        }

        // Skips the hide when the image is already hidden or a hide animation has started.
        if (isHidden || (hideAnimator != null && hideAnimator.isStarted())) {
            return;
        }

        int endX;
        // The image slides three quarters of its width toward the nearer edge. With a 1080px root
        // and a 200px image at x=900, its centre at 1000 is past 540, so endX is 150 and the image
        // moves right.
        if (floatingImage.getX() + floatingImage.getWidth() / 2 > getFrontPage().getRootLayout().getWidth() / 2) {
            endX = floatingImage.getWidth() * 3 / 4;
        } else {
            endX = -floatingImage.getWidth() * 3 / 4;
        }
        originalX = floatingImage.getTranslationX();
        hideAnimator = ObjectAnimator.ofFloat(floatingImage, "translationX", floatingImage.getTranslationX(), endX + floatingImage.getTranslationX());
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // isHidden becomes true only when the hide finishes, not at its start.
                isHidden = true;
            }
        });
        hideAnimator.setDuration(200).start();
    }

    public void slideIn() {
        if (floatingImage == null){
            return;
        }

        // Runs only while hidden and with no show animation pending or running, so repeated calls
        // do not stack animators.
        if (isHidden && (showAnimator == null || !showAnimator.isStarted())) {
            showAnimator = ObjectAnimator.ofFloat(floatingImage, "translationX", floatingImage.getTranslationX(), originalX);
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animationCancelled = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animationCancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A cancelled show leaves isHidden true, so a later slideIn can try again.
                    if (!animationCancelled) {
                        isHidden = false;
                    } else {
                        isHidden = true;
                    }
                }
            });
            // A 600ms delay, then a 200ms move. During the delay, slideOut can still cancel it.
            showAnimator.setDuration(200).setStartDelay(600);
            showAnimator.start();
        }
    }

    @Override
    protected Group prepareGroup(Group group) {
        // Style ids 109 and 303 get a padding of 10. Other groups keep their padding, unlike the
        // base hook, which sets it to 0. The group must have a data list style.
        if(group.getDataListStyle().getStyleId() == 109){
            group.setViewPadding(10);
        }
        if(group.getDataListStyle().getStyleId() == 303){
            group.setViewPadding(10);
        }
        return group;
    }


    @Override
    public int getHeaderHeight() {
        // The first call returns 0 and registers a measurement. Later calls return the height
        // recorded at the next pre-draw.
        if (headerHeight == 0 && headerView != null){
            measureHeader(headerView);
        }
        return headerHeight;
    }

    // registers a one-shot pre-draw listener that records the measured height
    private void measureHeader(final View view) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        // Tries up to 10 times to get a live observer, fetching a new one when the current one is
        // dead. If none is alive, nothing is registered and the height stays 0.
        for (int i = 0; i < 10; i++) {
            if (vto.isAlive()){
                final ViewTreeObserver observer = vto;
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself so it records the height only once.
                        observer.removeOnPreDrawListener(this);
                        int viewHeight = view.getMeasuredHeight();
                        Logger.info("dev[TodayBuyScrollViewOptions]",
                                "[ViewTreeObserver]getViewHeight-->" + viewHeight + "; getViewWidth-->" + view.getMeasuredWidth());
                        headerHeight = viewHeight;
                        // Returning true lets the pending draw go ahead.
                        return true;
                    }
                });
                break;
            }else {
                vto = view.getViewTreeObserver();
            }
        }
    }

    @Override
    public MaskDialog createMask(Context context, final ArrayList<Banner> navs) {
        return null;
    }

    @Override
    public String getTabName(Banner item, int index) {
        // Tab names are 1-based, so index 0 gives "navigation_brandtab_1".
        return "navigation_brandtab_" + (index + 1);
    }

    @Override
    public void onBannerListChanged(ArrayList<Banner> banners) {
        super.onBannerListChanged(banners);

        // Logs the first-tab event every time the banner list changes.
        UmengStat.trackEvent(getActivity(), "navigation_brandtab_1");
    }

    @Override
    public boolean isHeaderEnabled() {
        // Turns off the header for this template, overriding the base default.
        return false;
    }
}
