/*
 * Feeds a RecyclerView with sticker thumbnails and tells a listener which sticker was tapped.
 * Binding a position shows the sticker's poster through the image loader and also downloads the
 * same URL as a bitmap, which is stored on the Sticker when it arrives. The tapped position
 * travels through the row's view tag, set in bindToolbarHolder and read in onClick. Row size
 * depends on containerSize, which is read only when a view holder is created, so it must be set
 * before rows are inflated.
 */
package com.calravo.purchase.social.photoprocess.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.networks.okhttp.callback.BitmapCallback;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.social.photoprocess.model.Sticker;

import java.util.List;

import okhttp3.Call;

public class StickerToolbarAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    public interface ToolbarClickListener {
        void onToolbarClick(View v, Sticker sticker);
    }

    Context context;
    List<Sticker> stickers;
    ToolbarClickListener clickListener;

    /**
     * Size in pixels of the containing view; the default of 0 leaves rows at their layout size.
     */
    private int containerSize;

    private View selectedView = null;
    private int selectedIndex = -1;

    public StickerToolbarAdapter(Context context, List<Sticker> stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    public void setContainerSize(int size) {
        containerSize = size;
    }

    /**
     * Replacing the list also resets the selection fields; this method does not notify the
     * adapter, so rows refresh only when the caller does.
     */
    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
        clearSelection();
    }

    public ToolbarViewHolder createToolbarHolder(ViewGroup parent, int viewType) {
        ToolbarViewHolder viewHolder;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_toolbar, null);

        view.setOnClickListener(this);
        viewHolder = new ToolbarViewHolder(view);

        return viewHolder;
    }

    public void bindToolbarHolder(ToolbarViewHolder holder, int position) {
        loadSticker(holder.getEffectImage(), stickers.get(position));
        // The Integer position stored here is what onClick reads back to pick the sticker.
        holder.itemView.setTag(position);
    }

    private void loadSticker(CustomImageView customImageView, Sticker sticker) {
        ImageLoader.getInstance().displayImage(customImageView, sticker.getPosterUrl(), -1, null, null);
        // A second, separate fetch of the same poster URL supplies the bitmap kept on the Sticker;
        // it runs on every bind, including when a recycled row is rebound.
        loadBitmap(sticker.getPosterUrl(), sticker);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindToolbarHolder((ToolbarViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createToolbarHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any stickers are loaded.
        return stickers == null ? 0 : stickers.size();
    }

    public void setClickListener(ToolbarClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, a tap does nothing.
        if (clickListener != null) {
            clickListener.onToolbarClick(v, stickers.get((Integer) v.getTag()));
        }
    }

    // Centers the item vertically when the container is tall, shrinks it when the container is small.
    private void sizeItem(LinearLayout layoutView, CustomImageView effectImage) {
        // The cast requires circle_layout to sit inside a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutView.getLayoutParams();
        // Tall case: the item keeps its size and is pushed down by half the spare space; at a
        // density where dip2px(90) is 270, a containerSize of 370 gives a topMargin of 50.
        if (containerSize > DensityUtils.dip2px(90.0F)) {
            lp.topMargin = (containerSize - DensityUtils.dip2px(90.0F)) / 2;
            layoutView.setLayoutParams(lp);
        } else if (containerSize > 0 && containerSize < DensityUtils.dip2px(90.0F)) {
            lp.width = containerSize - DensityUtils.dip2px(10.0F);
            lp.height = containerSize - DensityUtils.dip2px(10.0F);
            lp.topMargin = DensityUtils.dip2px(10.0F);
            layoutView.setLayoutParams(lp);
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) effectImage.getLayoutParams();
            // The image keeps a 75:90 ratio to its circle; for example, a 180 px circle gives a
            // 150 px image.
            lp2.height = lp2.width = lp.width * 75 / 90;
            effectImage.setLayoutParams(lp2);
        }
    }

    public class ToolbarViewHolder extends RecyclerView.ViewHolder {

        LinearLayout circleLayout;
        CustomImageView effectImage;

        public ToolbarViewHolder(View itemView) {
            super(itemView);
            circleLayout = (LinearLayout) itemView.findViewById(R.id.circle_layout);
            effectImage = (CustomImageView) itemView.findViewById(R.id.effect_image);
            // Sizing happens once per holder, so a later change to containerSize does not resize
            // holders that already exist.
            sizeItem(circleLayout, effectImage);
        }

        public CustomImageView getEffectImage() {
            return effectImage;
        }
    }

    public void clearSelection() {
        // Only the stored fields are reset; no row background is touched here.
        selectedIndex = -1;
        selectedView = null;
    }

    private void loadBitmap(String imageUrl, final Sticker sticker) {
        HttpHelper.getInstance().downloadBitmap(imageUrl, new BitmapCallback() {
            @Override
            public void onResponse(Object obj, int flag) {
                onBitmapReady((Bitmap) obj, flag);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            public void onBitmapReady(Bitmap bitmap, int flag) {
                // This can run after the row has been rebound to another sticker; the sticker
                // captured when the download started is still the one updated.
                sticker.setBitmap(bitmap);
            }
        });
    }
}
