/*
 * Defines the calls the presenter makes on the fragment; scrollToPosition sets the scroll
 * tracker's column count.
 */
package com.calravo.purchase.home.list;

import android.widget.ListAdapter;

import com.calravo.core.page.RefreshablePage;

public interface HomeListView extends RefreshablePage {

	void setSwitchModeIcon(int iconResId);

	void setListAdapter(ListAdapter adapter);

	void setDividerHeight(int height);

	void scrollToPosition(int position);

}
