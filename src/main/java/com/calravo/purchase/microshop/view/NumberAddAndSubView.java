/*
 * A quantity stepper made of a minus button, a count and a plus button, inflated from
 * number_add_sub. Taps do not change the count themselves: each is forwarded to the listener the
 * caller registered. The displayed count changes only through setNumber, which also stores the
 * count and maximum and greys out the buttons at the limits. Minus and plus taps record a
 * UmengStat event before their listener runs, and the plus check reads the values stored by the
 * last setNumber call.
 */
package com.calravo.purchase.microshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravo.core.utils.view.ViewFinder;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.statistic.analytics.UmengStat;

public class NumberAddAndSubView extends FrameLayout implements View.OnClickListener {

    private ImageView subButton, addButton;
    private TextView numberText;

    private OnClickListener subListener;
    private OnClickListener addListener;
    private OnClickListener numberClickListener;

    private int number;
    private int maxNumber;

    public NumberAddAndSubView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public NumberAddAndSubView(Context context) {
        super(context);
        initViews();
    }

    public NumberAddAndSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View rootView = inflate(getContext(), R.layout.number_add_sub, this);
        ViewFinder viewFinder = new ViewFinder(rootView);
        subButton = (ImageView) viewFinder.findView(R.id.subButton);
        addButton = (ImageView) viewFinder.findView(R.id.addButton);
        numberText = (TextView) viewFinder.findView(R.id.numberText);

        subButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        numberText.setOnClickListener(this);
    }

    public void setNumber(String number, String maxNumber) {
        // Parses both strings with CommonUtils.parseIntSafe and hands the results to the int
        // overload.
        setNumber(CommonUtils.parseIntSafe(number), CommonUtils.parseIntSafe(maxNumber));
    }

    public void setNumber(int number, int maxNumber) {
        // Plus turns grey at or above the maximum, and minus turns grey at 1 or below. For
        // example, 5 with maximum 5 shows a grey plus and an active minus. The buttons stay
        // clickable either way; only their images change.
        if (number >= maxNumber) {
            addButton.setImageResource(R.drawable.goodscart_add_gray_new);
        } else {
            addButton.setImageResource(R.drawable.goodscart_add_new);
        }

        if (number <= 1) {
            subButton.setImageResource(R.drawable.goodscart_del_gray_new);
        } else {
            subButton.setImageResource(R.drawable.goodscart_del_new);
        }
        numberText.setText(number + "");
        this.number = number;
        this.maxNumber = maxNumber;
    }

    private void trackSubClick() {
        // The event is recorded on every minus tap, whatever the current count.
        if (1 < this.number) {
        }
        UmengStat.trackEvent(getContext(), "pc_mycart_goodsnumber");
    }

    private void trackAddClick() {
        // Plus taps are tracked only while the stored count is below the stored maximum. Before
        // any setNumber call both are 0, so nothing is tracked.
        if (this.number < maxNumber) {
            UmengStat.trackEvent(getContext(), "pc_mycart_goodsnumber");
        }
    }

    public int getNumber() {
        return number;
    }

    @Override
    public void onClick(View v) {
        // Each tap goes to the matching listener. When that listener is null, the tap does nothing
        // beyond tracking.
        switch (v.getId()) {
            case R.id.subButton:
                trackSubClick();
                if (subListener != null) {
                    subListener.onClick(v);
                }
                break;
            case R.id.numberText:
                if (numberClickListener != null) {
                    numberClickListener.onClick(v);
                }
                break;
            case R.id.addButton:
                trackAddClick();
                if (addListener != null) {
                    addListener.onClick(v);
                }
                break;
        }
    }

    public void setOnNumberAddListener(OnClickListener clickListener) {
        this.addListener = clickListener;
    }

    public void setOnNumberSubListener(OnClickListener clickListener) {
        this.subListener = clickListener;
    }

    public void setOnNumberClickListener(OnClickListener clickListener) {
        this.numberClickListener = clickListener;
    }
}
