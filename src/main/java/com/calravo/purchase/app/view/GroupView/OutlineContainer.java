/*
 * A plain FrameLayout; JazzyViewPager.findViewFromObject recognises it by type and returns it when
 * its first child is a stored page.
 */
package com.calravo.purchase.app.view.GroupView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 包住 {@link JazzyViewPager} 一页内容的容器
 */
public class OutlineContainer extends FrameLayout {

    public OutlineContainer(Context context) {
        super(context);
    }

    public OutlineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
