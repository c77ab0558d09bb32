/*
 * A GridView that measures itself tall enough for all its rows, so it shows them all rather than
 * scrolling inside a bounded height.
 */
package com.calravo.purchase.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class DownLoadGridView extends GridView {

    public DownLoadGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public DownLoadGridView (Context context){
        super(context);
    }
    
    public DownLoadGridView(Context context,AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
        // Integer.MAX_VALUE >> 2 fits into the size bits of a MeasureSpec, whose top two bits hold
        // the mode. AT_MOST with that bound lets the grid report the full height of its rows.
        int expandSpe = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpe);
    }

}
