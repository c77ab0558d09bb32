/*
 * A PanicBuyTimerView that keeps all its countdown and text behaviour and differs only in the left
 * icon set in onInitIcon.
 */
package com.calravo.purchase.panicbuy.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calravo.purchase.R;
import com.calravo.purchase.app.model.BannerGroup;

public class PanicBuyBrandSomeTimerView extends PanicBuyTimerView {

    public PanicBuyBrandSomeTimerView(Context context) {
        super(context);
    }

    public PanicBuyBrandSomeTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanicBuyBrandSomeTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PanicBuyBrandSomeTimerView(Context context, BannerGroup bannerGroup) {
        super(context, bannerGroup);
    }

    /**
     * Runs from the parent's initViews after leftIcon is looked up, so the icon is set before any
     * data arrives.
     */
    @Override
    protected void onInitIcon() {
        leftIcon.setImageResource(R.drawable.panicbuy_bransome_lefticon);
    }


}
