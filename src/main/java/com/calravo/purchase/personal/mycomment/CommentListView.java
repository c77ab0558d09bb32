/*
 * List view contract that adds access to the RecyclerView, which EmptyCommentBinder measures to
 * size its placeholder.
 */
package com.calravo.purchase.personal.mycomment;

import android.support.v7.widget.RecyclerView;

import com.calravo.purchase.qa.base.view.QaListView;

public interface CommentListView extends QaListView {
    public RecyclerView getRecyclerView();
}
