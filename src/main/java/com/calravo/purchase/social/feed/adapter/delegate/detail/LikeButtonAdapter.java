/*
 * Builds the like row of the feed detail list, claiming rows with item type 3. Each holder gets a
 * full-width LikeButtonView with fixed vertical margins and a tag string. Binding passes the row's
 * like list to the view.
 */
package com.calravo.purchase.social.feed.adapter.delegate.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.calravo.core.adapter.recyclerview.delegate.ItemViewDelegate;
import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.social.bean.FeedDetailRealModel;
import com.calravo.purchase.social.feed.view.LikeButtonView;

import java.util.List;

public class LikeButtonAdapter extends ItemViewDelegate<List<FeedDetailRealModel>> {

    /**
     * Constructor
     *
     * @param context     Context
     * @param itemViewKey 意义不明的属性值
     */
    public LikeButtonAdapter(Context context, int itemViewKey) {
        super(context, itemViewKey);
    }

    @Override
    public boolean isForViewType(@NonNull List<FeedDetailRealModel> items, int position) {
        // Assumes a non-null entry, since getItemType is called without a check.
        return items.get(position).getItemType() == 3;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent) {
        LikeButtonView likeButtonView = new LikeButtonView(mContext);
        // Params are set here because the view is created in code: it fills the width and takes
        // its height from its content.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins of 13dp above and 15dp below are converted to pixels, with no horizontal margin.
        params.setMargins(0, DensityUtils.dip2px(13.0F), 0, DensityUtils.dip2px(15.0F));
        likeButtonView.setLayoutParams(params);
        // Set once at creation, so every recycled holder keeps the same tag through each rebind.
        likeButtonView.setTag("FROM_FEED_DETAIL");
        return ItemViewHolder.create(likeButtonView);
    }

    @Override
    public void onBindViewHolder(@NonNull List<FeedDetailRealModel> items, int position, @NonNull ItemViewHolder viewHolder) {
        FeedDetailRealModel detailModel = items.get(position);
        // Null entries leave the view as it was last bound.
        if (detailModel != null) {
            LikeButtonView likeButtonView = (LikeButtonView) viewHolder.itemView;
            likeButtonView.bind(detailModel.getLikeModelList());
        }
    }
}
