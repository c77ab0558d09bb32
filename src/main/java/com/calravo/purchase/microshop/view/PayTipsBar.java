/*
 * Inflates the pay_tips_bar layout into itself from every constructor, adding no behaviour of its
 * own.
 */
package com.calravo.purchase.microshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calravo.purchase.R;

public class PayTipsBar extends FrameLayout {

    public PayTipsBar(Context context) {
        super(context);
        initView();
    }

    public PayTipsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PayTipsBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        inflate(getContext(), R.layout.pay_tips_bar, this);
    }

}
