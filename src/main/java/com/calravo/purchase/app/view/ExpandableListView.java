/*
 * A ListView that measures every row into its own height instead of scrolling within a limited
 * one.
 */
package com.calravo.purchase.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ExpandableListView extends ListView {

    public ExpandableListView (Context context){
        super(context);
    }
    
    public ExpandableListView (Context context,AttributeSet attrs){
        super(context,attrs);
    }
    
    public ExpandableListView(Context context,AttributeSet attrs,int defstyle){
        super(context,attrs,defstyle);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
        // Shifting by two keeps the size clear of the MeasureSpec mode bits. The near-unbounded
        // AT_MOST height makes ListView sum all its rows when measuring.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
        
    }
}
