/*
 * Feeds a RecyclerView with one tab per sticker group, showing the group's icon and title. Each
 * inflated row uses the adapter itself as its click listener. During binding the row's position is
 * stored as its view tag, and a click reads it back to find the group. Selection is tracked twice:
 * selectedIndex picks the background at bind time, while selectedView lets a click clear the
 * previous row's highlight at once without rebinding.
 */
package com.calravo.purchase.social.photoprocess.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.social.photoprocess.model.StickerGroup;

import java.util.List;

public class StickerTabAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    public interface TabClickListener {
        void onTabClick(View v, StickerGroup group);
    }

    TabClickListener clickListener;
    private Context context;
    private List<StickerGroup> groups;
    private View selectedView = null;
    /**
     * The value -1 means no tab is selected, so no position matches it in bindTabHolder.
     */
    private int selectedIndex = -1;

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public StickerTabAdapter(Context context, List<StickerGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    public TabViewHolder createTabHolder(ViewGroup parent, int viewType) {
        TabViewHolder viewHolder;
        // Passing the parent with attachToRoot false keeps the row XML's layout params and leaves
        // attaching the row to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_tabbar, parent, false);

        view.setOnClickListener(this);
        viewHolder = new TabViewHolder(view);

        return viewHolder;
    }

    public void bindTabHolder(TabViewHolder holder, int position) {
        loadTabIcon(holder.getIcon(), groups.get(position));
        holder.getLabel().setText(groups.get(position).getTitle());
        // The Integer position stored here is what onClick casts back to index groups.
        holder.itemView.setTag(position);
        // Both branches set a background, so a recycled row does not keep the highlight of the
        // position it showed before.
        if (selectedIndex == position) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.default_bg));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.color_transparent));
        }
    }

    private void loadTabIcon(CustomImageView imageView, StickerGroup tab) {
        ImageLoader.getInstance().displayImage(imageView, tab.getImgUrl());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTabHolder((TabViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTabHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public void setClickListener(TabClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a click changes neither the highlight nor the selected index.
        if (clickListener != null) {
            clickListener.onTabClick(v, groups.get((Integer) v.getTag()));
            // Only the row saved from the last click is reset here; a row highlighted through
            // setSelectedIndex alone changes only when it is rebound.
            if (selectedView != null) {
                selectedView.setBackgroundColor(context.getResources().getColor(R.color.color_transparent));
            }
            v.setBackgroundColor(context.getResources().getColor(R.color.default_bg));
            selectedView = v;
            // Keeping the index in step makes later binds agree: after tapping position 2,
            // rebinding position 2 paints default_bg again.
            setSelectedIndex((Integer) v.getTag());
        }
    }

    public class TabViewHolder extends RecyclerView.ViewHolder {
        private CustomImageView icon;
        private CustomTextView label;

        public TabViewHolder(View itemView) {
            super(itemView);
            icon = (CustomImageView) itemView.findViewById(R.id.tab_icon);
            label = (CustomTextView) itemView.findViewById(R.id.tab_text);
        }

        public CustomImageView getIcon() {
            return icon;
        }

        public CustomTextView getLabel() {
            return label;
        }
    }
}
