package com.calravo.refresh.ultrapulltorefresh.ptr;

import android.view.View;

/**
 * A handler whose pull may start when the content is scrolled to its top.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

    /**
     * @return whether the view can still scroll towards its start (its content is not at the top)
     */
    public static boolean canChildScrollUp(View view) {
        return view != null && view.canScrollVertically(-1);
    }

    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return !canChildScrollUp(content);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }
}
