/*
 * Shows a small tip popup with the coupon-remaining text near the bottom-right of the anchor
 * view's window. The popup closes after ten seconds, when the tip is tapped, or when dismiss() is
 * called. showCouponTip builds and shows the popup, then calls scheduleAutoDismiss, whose Handler
 * later calls dismiss(). Tapping the tip opens PersonalCouponActivity before dismissing. Each
 * close runs the dismiss listener, which posts the ENDTIME_COUPON layer event on the default
 * EventBus.
 */
package com.calravo.purchase.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.calravo.core.utils.device.DensityUtils;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.frontpage.FloatingLayerState;
import com.calravo.purchase.microshop.coupon.personal.PersonalCouponActivity;
import com.calravo.purchase.statistic.analytics.UmengStat;

import org.greenrobot.eventbus.EventBus;

/**
 * <优惠卷剩余时间提示泡泡>
 */
public class CouponTipPopup {
    /**
     * Current popup; each showCouponTip call sets it, and dismiss() clears it when it was showing.
     */
    private PopupWindow couponPopup;
    /**
     * Created lazily by scheduleAutoDismiss and nulled by dismiss(), so the next show starts with
     * a fresh timer.
     */
    Handler autoDismissHandler = null;
    private Activity activity;

    public CouponTipPopup(Activity activity) {
        this.activity = activity;
    }

    public void showCouponTip(View view) {
        // Nothing is shown while the activity is missing or finishing, since a popup needs a live
        // window to attach to.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        View popupWindow_view = View.inflate(activity, R.layout.view_pop_coupon, null);
        TextView recommend_listview_pop_tv = (TextView) new ViewFinder(popupWindow_view).findView(R.id.tv_tips);
        recommend_listview_pop_tv.setText(R.string.coupon_remain);

        couponPopup = new PopupWindow(activity);

        couponPopup.setWidth(LayoutParams.WRAP_CONTENT);
        couponPopup.setHeight(LayoutParams.WRAP_CONTENT);

        couponPopup.setContentView(popupWindow_view);

        couponPopup.setBackgroundDrawable(new BitmapDrawable());
        // Touches outside neither close the tip nor reach it, and it takes no key focus, so the
        // page underneath keeps input while the tip is up.
        couponPopup.setOutsideTouchable(false);
        couponPopup.setFocusable(false);

        if (activity != null && !activity.isFinishing()) {
            int xOffSet = DensityUtils.dpToPx(activity, 15.0F);
            int yOffSet = DensityUtils.dpToPx(activity, 38.0F);
            // With BOTTOM | RIGHT gravity, the offsets of 15 dp and 38 dp are measured inward from
            // the right and bottom edges; the view only supplies the window token.
            couponPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, xOffSet, yOffSet);
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "navigation_couponguide_pv");
        }

        popupWindow_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "navigation_couponguide_mycart");
                Intent couponIntent = new Intent(activity, PersonalCouponActivity.class);
                activity.startActivity(couponIntent);
                dismiss();
            }
        });

        couponPopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs however the popup closes; the nested dismiss() then cancels any pending
                // auto-dismiss message.
                EventBus.getDefault().post(new FloatingLayerState.LayerEvent(FloatingLayerState.FloatingLayer.ENDTIME_COUPON, true));
                dismiss();
            }
        });
        scheduleAutoDismiss();
    }

    public void scheduleAutoDismiss() {
        if (autoDismissHandler == null) {
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one, normally the UI thread.
            autoDismissHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    dismiss();
                }
            };
        }
        // Message 1 arrives after 10000 ms, that is 10 s, and triggers dismiss().
        autoDismissHandler.sendEmptyMessageDelayed(1, 10000);
    }

    public void dismiss() {
        if (autoDismissHandler != null) {
            // Clearing every queued message first stops a pending timer from firing after a manual
            // close.
            autoDismissHandler.removeCallbacksAndMessages(null);
            autoDismissHandler = null;
        }

        // Once the activity is finishing, the popup itself is left alone and only the timer is
        // cleared.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (couponPopup != null && couponPopup.isShowing()) {
            couponPopup.dismiss();
            couponPopup = null;
        }
    }
}
