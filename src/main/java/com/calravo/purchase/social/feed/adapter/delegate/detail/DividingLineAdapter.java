/*
 * Supplies the divider rows of the feed detail list. Rows with item type 6 get a DividingLineView
 * built in code, and binding hands the whole row model to that view's applyDividingLine.
 */
package com.calravo.purchase.social.feed.adapter.delegate.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.calravo.core.adapter.recyclerview.delegate.ItemViewDelegate;
import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.purchase.social.bean.FeedDetailRealModel;
import com.calravo.purchase.social.feed.view.DividingLineView;

import java.util.List;

public class DividingLineAdapter extends ItemViewDelegate<List<FeedDetailRealModel>> {

    /**
     * Constructor
     *
     * @param context     Context
     * @param itemViewKey 意义不明的属性值
     */
    public DividingLineAdapter(Context context, int itemViewKey) {
        super(context, itemViewKey);
    }

    @Override
    public boolean isForViewType(@NonNull List<FeedDetailRealModel> items, int position) {
        // Assumes a non-null entry, since getItemType is called without a check.
        return items.get(position).getItemType() == 6;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent) {
        // Created in code without layout params, so the RecyclerView supplies its default ones.
        DividingLineView lineView = new DividingLineView(mContext);
        return ItemViewHolder.create(lineView);
    }

    @Override
    public void onBindViewHolder(@NonNull List<FeedDetailRealModel> items, int position, @NonNull ItemViewHolder viewHolder) {
        FeedDetailRealModel detailModel = items.get(position);
        // A null entry is skipped, and the recycled view keeps what it showed for its previous
        // row.
        if (detailModel != null) {
            DividingLineView dividingLineView = (DividingLineView) viewHolder.itemView;
            dividingLineView.applyDividingLine(detailModel);
        }
    }
}
