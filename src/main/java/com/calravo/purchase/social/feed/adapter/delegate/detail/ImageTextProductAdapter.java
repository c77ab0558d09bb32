/*
 * Binds the feed detail rows with item type 1 to an ImageTextProductItemView built in code.
 * Binding passes the row's content and stat URL, and the view does all the drawing.
 */
package com.calravo.purchase.social.feed.adapter.delegate.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.calravo.core.adapter.recyclerview.delegate.ItemViewDelegate;
import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.purchase.social.bean.FeedDetailRealModel;
import com.calravo.purchase.social.feed.view.ImageTextProductItemView;

import java.util.List;

public class ImageTextProductAdapter extends ItemViewDelegate<List<FeedDetailRealModel>> {


    /**
     * Constructor
     *
     * @param context     Context
     * @param itemViewKey 意义不明的属性值
     */
    public ImageTextProductAdapter(Context context, int itemViewKey) {
        super(context, itemViewKey);
    }

    @Override
    public boolean isForViewType(@NonNull List<FeedDetailRealModel> items, int position) {
        // The entry must be non-null, because getItemType is called on it directly.
        return items.get(position).getItemType() == 1;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent) {
        ImageTextProductItemView textProductItemView = new ImageTextProductItemView(mContext);
        return ItemViewHolder.create(textProductItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull List<FeedDetailRealModel> items, int position, @NonNull ItemViewHolder viewHolder) {
        FeedDetailRealModel detailModel = items.get(position);
        // Null entries are skipped, so the view keeps whatever it showed for its previous row.
        if (detailModel != null) {
            ImageTextProductItemView textProductItemView = (ImageTextProductItemView) viewHolder.itemView;
            textProductItemView.bind(detailModel.getContent(), detailModel.getStatUrl());
        }
    }
}
