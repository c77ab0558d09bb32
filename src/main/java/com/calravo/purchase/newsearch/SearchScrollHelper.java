package com.calravo.purchase.newsearch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.calravo.purchase.app.view.mhvp.layout.SizeSensitiveLinearLayout;

/**
 * Follows the result list's scrolling: the header (search bar, header views and tab indicator)
 * moves up with the list's placeholder row until the header views are out of sight, so the top bar
 * and the indicator stay; reaching the last rows asks the callback for the next page.
 */
public class SearchScrollHelper {

    public interface Callback {
        void loadNextPage();
    }

    private final View headerPlaceholder;
    private final SizeSensitiveLinearLayout headerContainer;
    private final ViewGroup indicatorContainer;
    private final Callback callback;

    public SearchScrollHelper(Context context, View headerPlaceholder, ViewGroup topBarContainer,
            SizeSensitiveLinearLayout headerContainer, ViewGroup indicatorContainer, Callback callback) {
        this.headerPlaceholder = headerPlaceholder;
        this.headerContainer = headerContainer;
        this.indicatorContainer = indicatorContainer;
        this.callback = callback;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() >= view.getCount() - 1 && view.getCount() > 0) {
            callback.loadNextPage();
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int maxOffset = headerContainer == null ? 0 : headerContainer.getHeight();
        int offset = maxOffset;
        // The placeholder sits in the list's first row; while that row shows, its top is how far
        // the list has scrolled.
        if (firstVisibleItem == 0 && headerPlaceholder != null && headerPlaceholder.getParent() instanceof View) {
            offset = Math.min(maxOffset, -((View) headerPlaceholder.getParent()).getTop());
        }
        offset = Math.max(0, offset);
        if (headerContainer != null) {
            headerContainer.setTranslationY(-offset);
        }
        if (indicatorContainer != null) {
            indicatorContainer.setTranslationY(-offset);
        }
    }
}
