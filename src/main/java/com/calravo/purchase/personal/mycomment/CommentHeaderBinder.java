/*
 * Binds the list's header row: it inflates header_my_comment and fills the inner RecyclerView with
 * a horizontal CommentHeaderAdapter over the CommentingHeaderEntity's items.
 */
package com.calravo.purchase.personal.mycomment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calravo.core.recycler.BaseAdapterDelegate;
import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.purchase.R;

public class CommentHeaderBinder extends BaseAdapterDelegate<CommentingHeaderEntity, MyCommentFragment> {

    @Override
    public int getLayoutId() {
        return R.layout.header_my_comment;
    }

    @Override
    public View getItemView() {
        return null;
    }

    @Override
    public void bind(ItemViewHolder holder, CommentingHeaderEntity entity, int position) {
        RecyclerView headerRecyclerView = (RecyclerView) holder.getView(R.id.header_recycler_view);

        // A new layout manager and adapter are created on every bind. A recycled header row
        // therefore drops its old adapter and shows the current entity's list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        headerRecyclerView.setLayoutManager(layoutManager);

        // A null list is accepted, because CommentHeaderAdapter treats it as zero items.
        CommentHeaderAdapter adapter = new CommentHeaderAdapter(getContext(), entity.getList());

        headerRecyclerView.setAdapter(adapter);
    }
}
