/*
 * Operations a filter item offers its screen: fix a reversed range, clear the selection, and
 * report the chosen filter.
 */
package com.calravo.purchase.newsearch.screening;

import com.calravo.purchase.app.model.Filter;

public interface ScreeningItemListener {
    void validateRange();

    void resetSelection();

    Filter getReturnFilter();
}
