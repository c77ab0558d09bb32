/*
 * Answer list view that toggles load-more, clears answers and exposes its RecyclerView so the
 * empty row can size itself.
 */
package com.calravo.purchase.qa.detail;

import android.support.v7.widget.RecyclerView;

import com.calravo.purchase.qa.base.view.QaListView;

public interface AnswerListView extends QaListView {
    void setLoadMoreEnabled(boolean enabled);
    void clearAnswers();
    RecyclerView getRecyclerView();//暴露出来，供空状态页使用
}
