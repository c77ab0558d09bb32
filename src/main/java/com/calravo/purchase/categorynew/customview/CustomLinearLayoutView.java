/*
 * A LinearLayout subclass. Three constructors pass straight through to LinearLayout; the fourth
 * builds a white layout with top and bottom padding given in dp.
 */
package com.calravo.purchase.categorynew.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;

public class CustomLinearLayoutView extends LinearLayout {
    public CustomLinearLayoutView(Context context) {
        super(context);
    }

    public CustomLinearLayoutView(Context paramContext,
                                  AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    /**
     * The three-argument LinearLayout constructor is marked as targeting Honeycomb.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CustomLinearLayoutView(Context paramContext,
                                  AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    /**
     * paddingTop and paddingBottom are dp values that DensityUtils.dip2px turns into pixels; left
     * and right padding are zero.
     */
    public CustomLinearLayoutView(Context context, int paddingTop,
                                  int paddingBottom) {
        super(context);
        setBackgroundColor(getResources().getColor(R.color.color_white));
        setPadding(0, DensityUtils.dip2px(paddingTop), 0,
                DensityUtils.dip2px(paddingBottom));
    }
}
