/*
 * Relative layout that inflates image_text_detail_view into itself from both constructors and has
 * no other behavior.
 */
package com.calravo.purchase.microshop.productdetailnew.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.calravo.purchase.R;

/**
 * 图文详情部分
 */

public class ImageTextDetailView extends RelativeLayout {
        private static final String TAG = ImageTextDetailView.class.getSimpleName();

    public ImageTextDetailView(Context context) {
        super(context);
        initView(context);
    }

    public ImageTextDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the parent attaches the inflated children directly to this view.
        LayoutInflater.from(context).inflate(R.layout.image_text_detail_view, this);
}
}
