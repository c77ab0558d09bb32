/*
 * Forces center-crop scaling: both constructors end in the two-argument one, which sets it after
 * the superclass has read any XML attributes.
 */
package com.calravo.purchase.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 广告页背景图：按宽度铺满，超出部分裁去
 */
public class ScrollImageView extends ImageView {

    public ScrollImageView(Context context) {
        this(context, null);
    }

    public ScrollImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
