/*
 * LinearLayout that reports every size change to one optional listener.
 */
package com.calravo.purchase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {

    private OnResizeListener resizeListener;

    public void setOnResizeListener(OnResizeListener listener)
    {
        resizeListener = listener;
    }
    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
         // The listener runs after the base class has handled the change and gets the new and old
         // width and height.
         super.onSizeChanged(w, h, oldw, oldh);
        if (resizeListener != null)
        {
             resizeListener.onResize(w, h, oldw, oldh);
        }
    }

    public interface OnResizeListener{
        void onResize(int w, int h, int oldw, int oldh);

    }


}
