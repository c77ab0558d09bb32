/*
 * Multi-type RecyclerView adapter for live-list items. Each time an item view is attached to the
 * window, it starts the status-indicator animation on that item.
 */
package com.calravo.purchase.social.live.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.core.recycler.MultiTypeAdapter;
import com.calravo.purchase.social.common.StatusIndicatorAnimator;

import java.util.List;

/**
 * Description: 直播列表
 */
public class VideoLiveListAdapter extends MultiTypeAdapter {

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Assumes every holder this adapter creates is an ItemViewHolder; any other holder type
        // would fail this cast.
        ItemViewHolder item = (ItemViewHolder) holder;
        onAttachedItem(item);
    }

    public VideoLiveListAdapter(Context context, List data) {
        super(context, data);
    }

    public void onAttachedItem(ItemViewHolder holder) {
        // The base attach handling runs first, and the indicator animation starts afterwards.
        super.onViewAttachedToWindow(holder);
        StatusIndicatorAnimator.animateStatusIndicator(holder);
    }
}
