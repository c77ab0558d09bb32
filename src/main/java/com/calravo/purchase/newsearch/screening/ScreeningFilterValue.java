/*
 * Pairs a FilterValue with the selected state shown for it in a filter item's grid.
 * ScreeningItemView builds one per option and reads the flag when it collects the selection.
 */
package com.calravo.purchase.newsearch.screening;

import com.calravo.purchase.app.model.FilterValue;

import java.io.Serializable;

public class ScreeningFilterValue implements Serializable {

    private static final long serialVersionUID = 3265789434762884686L;

    private boolean selected;

    private FilterValue filterValue;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public FilterValue getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(FilterValue filterValue) {
        this.filterValue = filterValue;
    }
}
