/*
 * A RecyclerView whose measured height is capped at a configurable maximum, 231dp by default.
 * setmMaxHeight picks the cap from the orientation, and onMeasure rewrites the incoming height
 * spec against that cap before the normal RecyclerView measurement runs.
 */
package com.calravo.purchase.social.live.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.calravo.core.utils.view.DisplayUtils;

/**
 * 可以设定最大高度的recyclerview
 */
public class MaxHeightRecyclerView extends RecyclerView {

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This initializer runs after the super constructor returns, so getContext() is already
     * available here.
     */
    private int maxHeight = DisplayUtils.dipToPx(getContext(), 231);

    /**
     * Landscape uses 231dp and portrait 130dp. No layout is requested here, so a new cap takes
     * effect from the next measure pass.
     */
    public void setmMaxHeight(boolean isLand) {
        if (isLand) {
            maxHeight = DisplayUtils.dipToPx(getContext(), 231);
        } else {
            maxHeight = DisplayUtils.dipToPx(getContext(), 130);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {

        int hSize = MeasureSpec.getSize(heightSpec);
        int hMode = MeasureSpec.getMode(heightSpec);

        // AT_MOST and EXACTLY clamp the size and keep the mode. With maxHeight 300px, AT_MOST 500px
        // becomes AT_MOST 300px, and EXACTLY 200px stays EXACTLY 200px. UNSPECIFIED becomes AT_MOST maxHeight.
        switch (hMode) {
            case MeasureSpec.AT_MOST:
                if (hSize > maxHeight) {
                    hSize = maxHeight;
                }
                break;
            case MeasureSpec.EXACTLY:
                if (hSize > maxHeight) {
                    hSize = maxHeight;
                }
                break;
            case MeasureSpec.UNSPECIFIED:
                hSize = maxHeight;
                hMode = MeasureSpec.AT_MOST;
                break;
        }

        // The base class measures against this rewritten spec, not the one passed in.
        heightSpec = MeasureSpec.makeMeasureSpec(hSize, hMode);
        super.onMeasure(widthSpec, heightSpec);
    }
}
