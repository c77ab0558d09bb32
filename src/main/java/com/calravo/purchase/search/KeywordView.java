/*
 * Page contract SearchKeywordPresenter drives: revealing history, installing the keyword adapter,
 * clearing history entries.
 */
package com.calravo.purchase.search;

import android.widget.BaseAdapter;

import com.calravo.core.page.RefreshablePage;

public interface KeywordView extends RefreshablePage {
    void showHistoryGroup();

    void setKeywordAdapter(BaseAdapter adapter);

    void clearHistoryEntries();
}
