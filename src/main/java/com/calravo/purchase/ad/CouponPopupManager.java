/*
 * Shows a coupon banner at the top of MainActivity, but only while its first tab (index 0) is
 * selected, in answer to coupon state callbacks from CouponPopupOptions. Each callback either
 * shows the top popup, shows a banner dialog through AdDialogManager, or only posts a COUPON
 * LayerEvent so the floating-layer sequence can move on. setCouponData must be called before any
 * showing path runs, because both the popup and the dialog read couponData. The popup closes
 * itself after 2000 ms and then posts the same LayerEvent, and updateStarted, set from ShowCoupon
 * events, lets onCouponPending skip the dialog.
 */
package com.calravo.purchase.ad;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.date.DateUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.BuyResponse;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.frontpage.FloatingLayerState;
import com.calravo.purchase.frontpage.scrollviewoptions.CouponPopupOptions;
import com.calravo.purchase.frontpage.scrollviewoptions.ShowCoupon;
import com.calravo.purchase.main.MainActivity;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CouponPopupManager implements CouponPopupOptions.CouponStateListener {
    private PopupWindow popupWindow;
    /**
     * Once inflated, this view is never cleared, so showCouponPopup shows at most one popup per
     * manager instance.
     */
    private View couponView;
    private BuyResponse.Data couponData;
    /**
     * A weak reference lets the manager outlive the activity without keeping it in memory, so
     * every use re-reads get() and checks for null.
     */
    private WeakReference<Activity> activityRef;

    public boolean updateStarted = false;

    public CouponPopupManager(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }


    public void showCouponPopup() {
        // Both the activity and the first-tab check must pass; otherwise nothing is shown and no
        // LayerEvent is posted from here.
        if (activityRef.get() != null && couponView == null) {
            if (activityRef.get() instanceof MainActivity && ((MainActivity) activityRef.get()).getCheckedTabIndex() == 0) {
                trackEvent("redpackettop_pv");
                couponView = LayoutInflater.from(activityRef.get()).inflate(R.layout.coupon_popupwindow_view, null);
                CustomTextView couponTitleTextView = (CustomTextView) couponView.findViewById(R.id.coupon_title);
                CustomTextView couponTextView = (CustomTextView) couponView.findViewById(R.id.coupon_name);
                couponTitleTextView.setText(couponData.getCouponPopup().getSubTitle());
                couponTextView.setText(couponData.getCouponPopup().getTitle());
                couponView.findViewById(R.id.coupon_rl).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackEvent("redpackettop_pc");
                        TemplateUtils.startTemplate(v.getContext(), couponData.getCouponPopup().getTemplate(), couponData.getCouponPopup().getQuery(), couponData.getCouponPopup().getStatUrl(), "");
                        // Tapping the banner opens the coupon template and also releases the
                        // COUPON layer, just as the timeout does.
                        EventBus.getDefault().post(new FloatingLayerState.LayerEvent(FloatingLayerState.FloatingLayer.COUPON, true));
                    }
                });
                popupWindow = new PopupWindow(couponView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setOutsideTouchable(false);
                // The activity is checked again before showing, since the weak reference may have
                // been cleared while the view was being built.
                if (activityRef.get() != null) {
                    popupWindow.showAtLocation(((MainActivity) activityRef.get()).getRootLayout(), Gravity.TOP, 0, 0);
                    EventBus.getDefault().post(new FloatingLayerState.ShowStateEvent(1));
                }
                // After 2000 ms the popup is dismissed only if the activity is still alive and not
                // finishing, but the LayerEvent is posted in either case so the layer sequence
                // never stalls.
                couponView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activityRef.get() != null &&
                            !activityRef.get().isFinishing()) {
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                        EventBus.getDefault().post(new FloatingLayerState.LayerEvent(FloatingLayerState.FloatingLayer.COUPON, true));
                    }
                }, 2000);
            }

        }
    }

    @Override
    public void onCouponClaimed() {
        if (activityRef.get() instanceof MainActivity && ((MainActivity) activityRef.get()).getCheckedTabIndex() == 0) {
            showCouponPopup();
        } else {
            EventBus.getDefault().post(new FloatingLayerState.LayerEvent(FloatingLayerState.FloatingLayer.COUPON, true));
        }
    }

    @Override
    public void onCouponPending() {
        if (activityRef.get() instanceof MainActivity && ((MainActivity) activityRef.get()).getCheckedTabIndex() == 0) {
            // A pending coupon shows the top popup when more than 2000 has passed since
            // CouponPopupOptions.lastRequestTime or an update has started; otherwise it shows the
            // dialog. For example, with lastRequestTime 10000 and a current time of 11500, the gap
            // is 1500 and the dialog is shown unless updateStarted is true.
            long lastCheckTime = CouponPopupOptions.lastRequestTime;
            long currentTime = DateUtils.getCurrentTime();
            if (currentTime - lastCheckTime > 2000 || updateStarted) {
                showCouponPopup();
            } else {
                showCouponDialog();
            }
        } else {
            EventBus.getDefault().post(new FloatingLayerState.LayerEvent(FloatingLayerState.FloatingLayer.COUPON, true));
        }
    }


    /**
     * ShowStateEvent(1) is posted before the banner appears; when getCouponPopup() is null,
     * nothing is shown and no event is posted.
     */
    private void showCouponDialog() {
        AdDialogManager adDialogManager = new AdDialogManager(activityRef.get());
        if (couponData.getCouponPopup() != null) {
            EventBus.getDefault().post(new FloatingLayerState.ShowStateEvent(1));
            adDialogManager.showBanner(couponData.getCouponPopup(), FloatingLayerState.FloatingLayer.COUPON);
        }
    }

    @Override
    public void onCouponExpired() {
        if (activityRef.get() instanceof MainActivity && ((MainActivity) activityRef.get()).getCheckedTabIndex() == 0) {
            showCouponPopup();
        } else {
            EventBus.getDefault().post(new FloatingLayerState.LayerEvent(FloatingLayerState.FloatingLayer.COUPON, true));
        }
    }

    @Override
    public void onCouponFailed() {
       // A failed coupon shows nothing and only releases the COUPON layer.
       EventBus.getDefault().post(new FloatingLayerState.LayerEvent(FloatingLayerState.FloatingLayer.COUPON, true));
    }

    public void setCouponData(BuyResponse.Data couponData) {
        this.couponData = couponData;
    }

    private void trackEvent(String event) {
        if (activityRef.get() != null) {
            UmengStat.trackEvent(activityRef.get(), event);
        }
    }

    /**
     * Runs on the main thread, so updateStarted is written on the same thread that reads it in
     * onCouponPending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowCoupon event) {
        updateStarted = event.isUpdateStart();
    }
}
