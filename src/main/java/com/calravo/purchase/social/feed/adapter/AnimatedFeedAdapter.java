/*
 * Multi-type feed adapter that reacts each time a row is attached to the window. It runs the base
 * attach handling first, then starts that row's status indicator animation.
 */
package com.calravo.purchase.social.feed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.core.recycler.MultiTypeAdapter;
import com.calravo.purchase.social.common.StatusIndicatorAnimator;

import java.util.List;

public class AnimatedFeedAdapter extends MultiTypeAdapter {

    public AnimatedFeedAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Any holder that is not an ItemViewHolder fails here with ClassCastException.
        onItemAttached( (ItemViewHolder) holder);
    }

    public void onItemAttached(ItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        StatusIndicatorAnimator.animateStatusIndicator(holder);
    }

}
