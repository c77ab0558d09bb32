/*
 * Binds the empty-state row of the answer list. It stretches the row to fill the space left under
 * the header, measuring through the RecyclerView that the presenter's view exposes.
 */
package com.calravo.purchase.qa.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.calravo.core.recycler.BaseAdapterDelegate;
import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.core.recycler.ViewTypeProvider;
import com.calravo.purchase.R;
import com.calravo.purchase.qa.base.view.QaListView;

/**
 * 问答详情页空布局
 *
 */
public class EmptyViewDelegate extends BaseAdapterDelegate<ViewTypeProvider,AnswerDetailPresenter> {

    @Override
    public int getLayoutId() {
        return R.layout.layout_qa_empry_view;
    }

    @Override
    public View getItemView() {
        return null;
    }

    @Override
    public void bind(ItemViewHolder viewHolder, ViewTypeProvider model, int position) {
        QaListView qaListView = getData().getView();
        // Resizing happens only when the presenter's view is an AnswerListView; otherwise the
        // layout's own height stands.
        if (qaListView instanceof AnswerListView){
            AnswerListView answerListView = (AnswerListView) qaListView;
            RecyclerView recyclerView = answerListView.getRecyclerView();
            // Child 0 is taken as the header, so at least one child must already be laid out. For
            // example, a 1600px list with a 400px header gives the empty container 1200px.
            int headerHeight = recyclerView.getChildAt(0).getHeight();
            int container_height = recyclerView.getHeight() - headerHeight;
            viewHolder.getView(R.id.ll_empty_view_container).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,container_height));
        }

    }
}
