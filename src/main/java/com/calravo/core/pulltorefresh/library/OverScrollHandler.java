package com.calravo.core.pulltorefresh.library;

/**
 * Turns an over-scroll of the refreshable view at its start or end (a fling running past the
 * edge) into a short showing of the loading layout there, which then springs back.
 */
public final class OverScrollHandler {

    /** How much of the over-scroll is shown. */
    static final float OVERSCROLL_SCALE = 1.0f;

    private OverScrollHandler() {
    }

    public static void onOverScroll(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
                                    boolean isTouchEvent) {
        onOverScroll(view, deltaX, scrollX, deltaY, scrollY, 0, isTouchEvent);
    }

    /**
     * @param scrollRange how far the content can scroll; an over-scroll starts past 0 or past this
     */
    public static void onOverScroll(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
                                    int scrollRange, boolean isTouchEvent) {
        PullToRefreshBase.Mode mode = view.getMode();
        if (!mode.permitsPullToRefresh() || isTouchEvent || deltaY == 0 || view.isRefreshing()) {
            return;
        }
        int newScrollY = deltaY + scrollY;
        if (newScrollY < 0 && mode.showHeaderLoadingLayout()) {
            view.setHeaderScroll((int) (OVERSCROLL_SCALE * newScrollY));
            view.smoothScrollTo(0);
        } else if (newScrollY > scrollRange && mode.showFooterLoadingLayout()) {
            view.setHeaderScroll((int) (OVERSCROLL_SCALE * (newScrollY - scrollRange)));
            view.smoothScrollTo(0);
        }
    }
}
