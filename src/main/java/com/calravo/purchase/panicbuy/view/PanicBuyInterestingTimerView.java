/*
 * A PanicBuyTimerView with its own left icon, whose text refresh keeps the countdown visible in
 * every case.
 */
package com.calravo.purchase.panicbuy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.BannerGroup;

public class PanicBuyInterestingTimerView extends PanicBuyTimerView {

    public PanicBuyInterestingTimerView(Context context) {
        super(context);
    }

    public PanicBuyInterestingTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanicBuyInterestingTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PanicBuyInterestingTimerView(Context context, BannerGroup bannerGroup) {
        super(context, bannerGroup);
    }

    @Override
    protected void onInitIcon() {
        leftIcon.setImageResource(R.drawable.panicbuy_interesting_lefticon);
    }

    /**
     * Unlike the parent, does not hide the countdown or move the text right when end info is
     * present. It always shows both the countdown and the joined start, underway and end text.
     * Does nothing without a countdown.
     */
    @Override
    protected void refreshText() {
        if (countDown != null) {
            countDownView.setVisibility(View.VISIBLE);
            WidgetUtils.setGone(timerText, false);

            timerText.setText(countDown.getStartInfo() + countDown.getUnderwayInfo() + countDown.getEndInfo());
        }
    }

}
