/*
 * A RecyclerView adapter that shows a list of drawable resource ids as square images, each a
 * quarter of the screen width, and reports taps to an optional listener. onCreateViewHolder hands
 * off to createGalleryViewHolder, which inflates the item layout, finds the image and resizes it.
 * onBindViewHolder casts the holder and calls bindItem, which loads the resource through
 * ImageLoader and attaches a click handler. Set the listener before items are bound, because
 * bindItem attaches a handler only when a listener is present.
 */
package com.calravo.purchase.categorynew.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;

import java.util.List;

public class IndexGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the holder created most recently; each createGalleryViewHolder call overwrites it.
     */
    private GalleryViewHolder lastHolder;
    private LayoutInflater inflater;
    private List<Integer> imageResIds;
    private ItemClickListener itemClickListener;
    private RecyclerView recyclerView;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public IndexGalleryAdapter(Context context, List<Integer> imageResIds, RecyclerView recyclerView) {
        inflater = LayoutInflater.from(context);
        this.imageResIds = imageResIds;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return imageResIds.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGalleryViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItem((GalleryViewHolder) holder, position);
    }

    public GalleryViewHolder createGalleryViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activity_index_gallery_item, parent, false);
        lastHolder = new GalleryViewHolder(view);
        lastHolder.image = (CustomImageView) view.findViewById(R.id.id_index_gallery_item_image);
        // The cast assumes the image's parent in the item layout is a LinearLayout; any other
        // parent type makes it throw ClassCastException.
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) lastHolder.image.getLayoutParams();
        // One quarter of the screen width is used for both sides, so a 1080 px wide screen gives a
        // 270 by 270 px image.
        int width = CommonUtils.getScreenWidth() / 4;
        layout.width = width;
        layout.height = width;
        lastHolder.image.setLayoutParams(layout);
        return lastHolder;
    }

    public void bindItem(final GalleryViewHolder holder, final int position) {
        ImageLoader.getInstance().displayResource(holder.image,
                imageResIds.get(position));
        //设置点击事件
        if (null != itemClickListener) {
            // Only added when a listener exists, so holders bound before setOnItemClickListener do
            // nothing on tap until they are bound again.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured when this holder was bound.
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class GalleryViewHolder extends RecyclerView.ViewHolder {
        CustomImageView image;

        public GalleryViewHolder(View itemView) {
            super(itemView);
        }
    }

}
