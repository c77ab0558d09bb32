/*
 * Shows a popup with a product image and a description from a GoodsCartPriceTips, placed against
 * the anchor view's window. The constructor builds the PopupWindow once. show binds the tips,
 * places the popup at the bottom left raised by 51dp, schedules an automatic dismiss and logs an
 * impression. Tapping a tip that has a template opens it and dismisses the popup. Every dismissal
 * posts a PRICE_HINTS floating-layer event 100 ms later. dismiss drops the PopupWindow, so the
 * same instance cannot show again.
 */
package com.calravo.purchase.microshop.goodscart.price;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.frontpage.FloatingLayerState;
import com.calravo.purchase.microshop.bean.response.GoodsCartPriceResponse.GoodsCartPriceTips;
import com.calravo.purchase.statistic.analytics.UmengStat;

import org.greenrobot.eventbus.EventBus;

/**
 * 购物车价格提醒弹窗
 *
 */
public class PriceTipsPopup {

    private Activity activity;
    private PopupWindow popupWindow;
    private View anchorView;
    /**
     * Pixel value of 51dp, computed again on each show.
     */
    private int bottomOffset;

    private CustomImageView productImageView;
    private CustomTextView tipsDescView;
    private CustomImageView cartIconView;

    /**
     * The tips passed to the last successful show; the tap listener reads it, so a tap acts on
     * what is on screen.
     */
    private GoodsCartPriceTips tips;

    public PriceTipsPopup(Activity activity, View targetView) {
        this.activity = activity;
        this.anchorView = targetView;
        createPopup();
    }

    private void createPopup() {
        View convertView = View.inflate(activity, R.layout.view_goodscart_price_tips, null);
        productImageView = (CustomImageView) convertView.findViewById(R.id.img_product);
        tipsDescView = (CustomTextView) convertView.findViewById(R.id.tv_price_tipsdesc);
        cartIconView = (CustomImageView) convertView.findViewById(R.id.img_skip_goodcart);

        if (popupWindow == null) {
            popupWindow = new PopupWindow(convertView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setAnimationStyle(R.style.goodscart_tips_popupwindow_style);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tip without a template ignores taps, and the popup then stays up until its
                    // timeout.
                    if (tips != null && !TextUtils.isEmpty(tips.getTemplate())) {
                        TemplateUtils.startTemplate(activity, tips.getTemplate(), tips.getQuery());
                        UmengStat.trackEvent(CalravoApplication.getAppContext(), "home_cartprice_msg_click");
                        dismiss();
                    }
                }
            });
            // Runs for every kind of dismissal. After 100 ms it posts the PRICE_HINTS layer event
            // with true on the anchor view's queue, and only if an anchor exists.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (anchorView != null) {
                        anchorView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault()
                                        .post(new FloatingLayerState.LayerEvent(
                                                FloatingLayerState.FloatingLayer.PRICE_HINTS, true));

                            }
                        }, 100);

                    }
                }
            });
        }
    }

    public void show(GoodsCartPriceTips tips) {
        // Ignored when any required part is missing or the popup is already showing. A second call
        // while the popup is visible neither replaces the tips nor restarts the timer.
        if (activity != null && popupWindow != null && anchorView != null && tips != null) {
            if(!popupWindow.isShowing()){
                this.tips = tips;
                bindTips();
                bottomOffset = DensityUtils.dip2px(51);
                popupWindow.showAtLocation(anchorView, Gravity.BOTTOM|Gravity.LEFT, 0, bottomOffset);
                // Auto-dismiss fires one second after the tip's timeout, so a timeout of 3 gives
                // 4000 ms. dismiss checks the window again, so a timer that fires after an earlier
                // dismissal does nothing.
                anchorView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PriceTipsPopup.this.dismiss();
                    }
                }, (this.tips.getTimeout()+1)*1000);
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "home_cartprice_msg");
            }

        }
    }

    private void bindTips() {
        // The image is loaded only when product info exists; otherwise the image view keeps what
        // it had.
        if (tips.getProductInfo() != null) {
            ImageLoader.getInstance().display(productImageView, tips.getProductInfo().getProductImgUrl());
        }
        tipsDescView.setText(tips.getIllustrate());

    }

    public void dismiss() {
        // Also requires a live activity. Setting popupWindow to null afterwards makes later show
        // and dismiss calls do nothing.
        if(popupWindow != null &&popupWindow.isShowing() && activity!=null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
