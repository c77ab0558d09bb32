/*
 * Page contract for receiving the suggestion list's adapter.
 */
package com.calravo.purchase.search;

import android.widget.ListAdapter;

import com.calravo.core.page.RefreshablePage;

public interface SuggestView extends RefreshablePage {
    void setSuggestAdapter(ListAdapter adapter);

}
