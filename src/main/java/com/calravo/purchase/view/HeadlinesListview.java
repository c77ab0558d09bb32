package com.calravo.purchase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * <p> 不拦截触摸事件的ListView</p>
 */
public class HeadlinesListview extends ListView {

    /**
     * Creates a new HeadlinesListview view.
     * 
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     */
    public HeadlinesListview(Context context) {
        super(context);
    }

    /**
     * Creates a new HeadlinesListview view.
     * 
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public HeadlinesListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates a new HeadlinesListview view.
     * 
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view. If 0, no style
     *        will be applied (beyond what is included in the theme). This may
     *        either be an attribute resource, whose value will be retrieved
     *        from the current theme, or an explicit style resource.
     */
    public HeadlinesListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so children get each gesture first. The list scrolls only from events
        // that no child consumes, starting with ACTION_DOWN.
        return false;
    }
}
