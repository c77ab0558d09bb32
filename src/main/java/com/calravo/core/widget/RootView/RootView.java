/*
 * A FrameLayout subtype that adds nothing beyond its two constructors and behaves as a plain
 * FrameLayout.
 */
package com.calravo.core.widget.RootView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 页面的根视图
 */
public class RootView extends FrameLayout {

    public RootView(Context context) {
        super(context);
    }

    public RootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
