/*
 * Builds one ScreeningItemView per Filter inside the given LinearLayout, pre-filling each row with
 * the matching earlier selection, and keeps every row as a ScreeningItemListener. Later reset,
 * confirm and collect calls are passed on to each registered row. The constructor clears or
 * creates the listener set before adding the views, because adding a view also registers it.
 */
package com.calravo.purchase.newsearch.screening;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.LinearLayout;

import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.purchase.app.model.Filter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScreeningFilterPanel {
    private Context context;

    private LinearLayout container;
    private List<Filter> filters;
    private List<Filter> selectedFilters;

    private Set<ScreeningItemListener> callbacks;

    public ScreeningFilterPanel(@NonNull Context context, @NonNull List<Filter> filters, List<Filter> selectedFilters, @NonNull LinearLayout container) {
        this.context = context;

        this.filters = filters;
        this.selectedFilters = selectedFilters;
        this.container = container;

        // Must run before addFilterViews, since registerCallback adds to this set and the set is
        // still null on first construction.
        resetCallbacks();
        addFilterViews();
    }

    private void resetCallbacks() {
        if (!CollectionUtils.isEmpty(callbacks)) {
            callbacks.clear();
        } else {
            callbacks = new HashSet<>();
        }
    }

    public void addFilterViews() {
        if (!CollectionUtils.isEmpty(filters)) {
            for (int i = 0; i < filters.size(); i++) {
                // Only the final row hides its divider; with three filters, only index 2 gets
                // lastOne = true.
                if (i == filters.size() - 1) {
                    addFilterView(filters.get(i), true);
                } else {
                    addFilterView(filters.get(i), false);
                }
            }
        }
    }

    private void addFilterView(Filter filter, boolean lastOne) {
        // A null filter is skipped, and so is every filter when the container is null; a skipped
        // filter gets no view and no listener.
        if (filter != null && container != null) {
            ScreeningItemView filterView = new ScreeningItemView(context);
            filterView.setData(filter, findSelectedFilter(filter));

            if (lastOne) {
                filterView.hideDivider();
            }

            container.addView(filterView);
            registerCallback(filterView);
        }
    }

    private Filter findSelectedFilter(Filter filter) {
        if (filter != null && !CollectionUtils.isEmpty(selectedFilters)) {
            for (Filter selectedFilter : selectedFilters) {
                // The first selected filter matching while ignoring its value is handed to the
                // view so the row can show the earlier choice; with no selection list the row gets
                // null.
                if (filter.equalsIgnoreFilterValue(selectedFilter)) {
                    return selectedFilter;
                }
            }
        }

        return null;
    }

    public void registerCallback(ScreeningItemListener callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    /**
     * Returns null rather than an empty list when no rows are registered, and leaves out rows
     * whose return filter is null. Iteration follows the HashSet, so the order may differ from the
     * display order.
     */
    public ArrayList<Filter> collectSelectedFilters() {
        ArrayList<Filter> result = null;
        if (!CollectionUtils.isEmpty(callbacks)) {
            result = new ArrayList<>();
            for (ScreeningItemListener listener : callbacks) {
                Filter returnFilter = listener.getReturnFilter();
                if (returnFilter != null) {
                    result.add(returnFilter);
                }
            }
        }

        return result;
    }

    public void onReset() {
        if (!CollectionUtils.isEmpty(callbacks)) {
            for (ScreeningItemListener listener : callbacks) {
                listener.resetSelection();
            }
        }
    }

    /**
     * Each row checks its own range before the presenter collects the results.
     */
    public void onConfirm() {
        if (!CollectionUtils.isEmpty(callbacks)) {
            for (ScreeningItemListener listener : callbacks) {
                listener.validateRange();
            }
        }
    }
}
