/*
 * Shows the tag row of the feed detail list, claiming rows with item type 2. Each holder holds a
 * full-width TagsView with side and top margins and a tag string. Binding hands the row's tags,
 * stat URL and position to setData.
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
import com.calravo.purchase.social.feed.view.TagsView;

import java.util.List;

public class TagsAdapter extends ItemViewDelegate<List<FeedDetailRealModel>> {
    /**
     * Constructor
     *
     * @param context     Context
     * @param itemViewKey 意义不明的属性值
     */
    public TagsAdapter(Context context, int itemViewKey) {
        super(context, itemViewKey);
    }

    @Override
    public boolean isForViewType(@NonNull List<FeedDetailRealModel> items, int position) {
        // The entry must be non-null, since getItemType is called directly.
        return items.get(position).getItemType() == 2;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent) {
        TagsView tagView = new TagsView(mContext);
        // The width fills the list and the height follows the content.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins of 10dp on both sides and 5dp on top are converted to pixels, with no bottom
        // margin.
        params.setMargins(DensityUtils.dip2px(10.0F), DensityUtils.dip2px(5.0F), DensityUtils.dip2px(10.0F), 0);
        tagView.setLayoutParams(params);
        // Set at creation, so the tag stays on the view across every rebind.
        tagView.setTag("FROM_FEED_DETAIL");
        return ItemViewHolder.create(tagView);
    }

    @Override
    public void onBindViewHolder(@NonNull List<FeedDetailRealModel> items, int position, @NonNull ItemViewHolder viewHolder) {
        FeedDetailRealModel detailModel = items.get(position);
        if (detailModel != null) {
            TagsView tagView = (TagsView) viewHolder.itemView;
            // The second and third arguments are always -1L and null here; only the tags, the stat
            // URL and the position vary by row.
            tagView.setData(detailModel.getFeedTags(), -1L, null, detailModel.getStatUrl(), position);
        }
    }
}
