/*
 * Frame that inflates the view_money_full_cut_info layout into itself from each constructor and
 * holds its origin-price and money text views.
 */
package com.calravo.purchase.microshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calravo.core.utils.view.ViewFinder;
import com.calravo.purchase.R;

public class MoneyFullCutInfoView extends FrameLayout {

    private View rootView;
    private TextView originPriceView, moneyView;

    public MoneyFullCutInfoView(Context context) {
        super(context);
        initViews(context);
    }

    public MoneyFullCutInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MoneyFullCutInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing this as root attaches the layout to this frame and returns the frame, so
        // root_layout is looked up in the newly inflated tree.
        rootView = View.inflate(context, R.layout.view_money_full_cut_info, this)
                .findViewById(R.id.root_layout);
        // ViewFinder searches below root_layout, so both ids must sit inside it.
        ViewFinder vf = new ViewFinder(rootView);

        originPriceView = (TextView) vf.findView(R.id.tv_origin_price_in_goods_cart);
        moneyView = (TextView) vf.findView(R.id.tv_money);
    }



}
