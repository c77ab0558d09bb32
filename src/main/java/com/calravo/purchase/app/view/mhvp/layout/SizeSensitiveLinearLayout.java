/*
 * Forwards each size change to one optional listener after the superclass has handled it. Setting
 * a new listener replaces the old one, and null stops the callbacks.
 */
package com.calravo.purchase.app.view.mhvp.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 尺寸变化时通知监听者的LinearLayout
 */
public class SizeSensitiveLinearLayout extends LinearLayout {

    private OnSizeChangedListener listener;

    public SizeSensitiveLinearLayout(Context context) {
        super(context);
    }

    public SizeSensitiveLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // The framework also calls this on the first layout with old sizes of 0, so the listener
        // sees the initial size.
        super.onSizeChanged(w, h, oldW, oldH);
        if (listener != null) {
            listener.onSizeChanged(w, h, oldW, oldH);
        }
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldW, int oldH);
    }
}
