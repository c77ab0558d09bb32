/*
 * Small centered tag label: every constructor applies the same 10-size text and a 2dp by 1dp
 * padding. setBackgroundColor is redirected so that the color is painted onto a rounded rectangle
 * instead of a flat fill.
 */
package com.calravo.purchase.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.purchase.app.util.DensityUtils;

public class ActivityTagView extends CustomTextView {
    public ActivityTagView(Context context) {
        super(context);
        initView(context);
    }

    public ActivityTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ActivityTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        // Plain setTextSize takes scaled pixels, so 10 here means 10sp.
        setTextSize(10);
        setPadding(DensityUtils.dip2px(2), DensityUtils.dip2px(1), DensityUtils.dip2px(2), DensityUtils.dip2px(1));
    }

    @Override
    public void setBackgroundColor(int bgColor) {
        // Each call builds a new GradientDrawable with a 1dp corner radius, so callers keep using
        // the usual color setter and still get rounded corners.
        setBackgroundDrawable(createBackground(bgColor));
    }

    private GradientDrawable createBackground(int bgColor) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(DensityUtils.dip2px(1));
        gd.setColor(bgColor);

        return gd;
    }
}
