package com.calravo.purchase.app.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies item views by position, with ids through getItemId.
 */
public interface ItemSource {

    /**
     * Returns the count of items in this source
     */
    int getCount();

    View createItemView(int position, ViewGroup parent);

    long getItemId(int position);
}
