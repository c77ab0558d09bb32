/*
 * Feeds the feed detail rows with item type 5 into a FeedDetailOtherTopicView built in code.
 * Binding passes only the row's getFeedRecommend value and leaves all drawing to that view.
 */
package com.calravo.purchase.social.feed.adapter.delegate.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.calravo.core.adapter.recyclerview.delegate.ItemViewDelegate;
import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.purchase.social.bean.FeedDetailRealModel;
import com.calravo.purchase.social.feed.view.FeedDetailOtherTopicView;

import java.util.List;

public class OtherTopicAdapter extends ItemViewDelegate<List<FeedDetailRealModel>> {


    /**
     * Constructor
     *
     * @param context     Context
     * @param itemViewKey 意义不明的属性值
     */
    public OtherTopicAdapter(Context context, int itemViewKey) {
        super(context, itemViewKey);
    }

    @Override
    public boolean isForViewType(@NonNull List<FeedDetailRealModel> items, int position) {
        // Assumes a non-null entry, because getItemType is called on it without a check.
        return items.get(position).getItemType() == 5;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent) {
        // One view per holder, created without layout params, so the list's defaults apply.
        FeedDetailOtherTopicView topicView = new FeedDetailOtherTopicView(mContext);
        return ItemViewHolder.create(topicView);
    }

    @Override
    public void onBindViewHolder(@NonNull List<FeedDetailRealModel> items, int position, @NonNull ItemViewHolder viewHolder) {
        FeedDetailRealModel detailModel = items.get(position);
        // A null entry is skipped, and the recycled view keeps its previous content.
        if (detailModel != null) {
            FeedDetailOtherTopicView topicView = (FeedDetailOtherTopicView) viewHolder.itemView;
            topicView.bindData(detailModel.getFeedRecommend());
        }
    }
}
