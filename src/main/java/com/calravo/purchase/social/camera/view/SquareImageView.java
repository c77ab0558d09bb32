/*
 * Forces the view's height to equal its width, so the image always takes a square area, such as a
 * grid cell, whatever height the layout asked for.
 */
package com.calravo.purchase.social.camera.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calravo.core.widget.CustomImageView;

/**
 * 锁定为正方形的ImageView
 */
public class SquareImageView extends CustomImageView {


    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The width spec's size becomes an exact height spec. Example: 240 pixels wide measures as 240
     * by 240.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 宽度确定，同步调整高度
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY));
    }
}
