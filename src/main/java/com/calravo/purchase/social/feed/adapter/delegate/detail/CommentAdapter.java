/*
 * Renders the comment rows of the feed detail list, claiming rows whose item type is 4, with a
 * CommentItemView built in code. Taps on a row are reported through OnCommentClickListener
 * together with that row's comment and position.
 */
package com.calravo.purchase.social.feed.adapter.delegate.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.core.adapter.recyclerview.delegate.ItemViewDelegate;
import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.purchase.social.bean.CommentModel;
import com.calravo.purchase.social.bean.FeedDetailRealModel;
import com.calravo.purchase.social.feed.view.CommentItemView;

import java.util.List;

public class CommentAdapter extends ItemViewDelegate<List<FeedDetailRealModel>> {

    /**
     * May be null, in which case taps are ignored.
     */
    private OnCommentClickListener listener;

    public CommentAdapter(Context context, int itemViewKey, OnCommentClickListener listener) {
        super(context, itemViewKey);
        this.listener = listener;
    }

    @Override
    public boolean isForViewType(@NonNull List<FeedDetailRealModel> items, int position) {
        // The entry at position must be non-null, because getItemType is called on it directly.
        return items.get(position).getItemType() == 4;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent) {
        CommentItemView view = new CommentItemView(mContext);
        return ItemViewHolder.create(view);
    }

    @Override
    public void onBindViewHolder(@NonNull List<FeedDetailRealModel> items, final int position, @NonNull ItemViewHolder viewHolder) {
        FeedDetailRealModel detailModel = items.get(position);

        if (detailModel != null) {
            CommentItemView commentItemView = (CommentItemView) viewHolder.itemView;
            // Read before binding, so the handler keeps this row's comment until a later bind
            // replaces the handler.
            final CommentModel commentModel = detailModel.getComment();
            commentItemView.bindDetail(detailModel);
            commentItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position passed is the one captured at bind time.
                        listener.onCommentClick(commentModel, position);
                    }
                }
            });

        }
    }

    /**
     * Receives the tapped comment and the position the row had when it was bound.
     */
    public interface OnCommentClickListener {
        void onCommentClick(CommentModel comment, int position);
    }
}
