/*
 * A ListView that never scrolls or handles touches by itself and measures tall enough to lay out
 * every item, so the full list can sit inside another scrolling container.
 */
package com.calravo.purchase.microshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ProductListView extends ListView {

    public ProductListView(Context context) {
        super(context);
    }

    public ProductListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    
    public ProductListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning false leaves the touch unconsumed, so it passes back to the parent views.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        /*
         * 返回false禁止listview滚动
         */
        return false;
    }
    /**
     * 重写onMeasure方法让listview能自适应展示高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
         
        // MeasureSpec keeps the mode in the top two bits, so shifting right by two gives the
        // largest size that fits. AT_MOST with that size lets the list measure itself at the full
        // height of all its items.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
