/*
 * A GridView that measures to the full height of all its rows, so it can be nested inside a
 * scrolling container without its own scrolling.
 */
package com.calravo.purchase.microshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ProductGrideView extends GridView {

    public ProductGrideView(Context context) {
        super(context);
    }

    public ProductGrideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductGrideView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * 重写该方法，达到使GridView适应ScrollView的效果
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can encode; AT_MOST lets the
        // grid grow to its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                                                     MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
