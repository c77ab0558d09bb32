/*
 * A PanicBuyTimerView that shows only its icon: no countdown is started and no text is written.
 */
package com.calravo.purchase.panicbuy.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calravo.purchase.R;
import com.calravo.purchase.app.model.BannerGroup;

public class PanicBuySellOutingTimerView extends PanicBuyTimerView {

    public PanicBuySellOutingTimerView(Context context) {
        super(context);
    }

    public PanicBuySellOutingTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanicBuySellOutingTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PanicBuySellOutingTimerView(Context context, BannerGroup bannerGroup) {
        super(context, bannerGroup);
    }

    /**
     * Replaces the parent's countdown start. The parent's banner-group constructor and updateGroup
     * call this override, so no tick task is ever created and the text stays empty.
     */
    @Override
    public void setData() {
        timerText.setText("");
    }

    @Override
    protected void refreshText() {
        //nothing to do
    }

    @Override
    protected void onInitIcon() {
        leftIcon.setImageResource(R.drawable.panicbuy_sell_outing_lefticon);
    }

}
