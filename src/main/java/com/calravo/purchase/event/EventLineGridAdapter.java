/*
 * Builds one image view per banner for a LineGridView row. Each view gets an equal share of the
 * screen width and a height derived from the image scale, and the banner image is then loaded into
 * it.
 */
package com.calravo.purchase.event;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.ItemSource;
import com.calravo.purchase.app.view.LineGridView;

import java.util.List;

/**
 * 活动Banner在一行中平分宽度显示，高度 = 宽度 / 图片宽高比
 */
public class EventLineGridAdapter implements ItemSource {

    private final Context context;
    private final LineGridView gridView;
    private final List<Banner> banners;
    private final float imgScale;

    public EventLineGridAdapter(Context context, LineGridView gridView, List<Banner> banners, float imgScale) {
        this.context = context;
        this.gridView = gridView;
        this.banners = banners;
        // A zero or negative scale falls back to 1, which keeps the height division valid and
        // makes the images square.
        this.imgScale = imgScale > 0 ? imgScale : 1f;
    }

    @Override
    public int getCount() {
        return banners == null ? 0 : banners.size();
    }

    @Override
    public View createItemView(int position, ViewGroup parent) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        // Spacing is counted once per item. Example: screen width 1080, no padding, spacing 10 and
        // three banners give (1080 - 30) / 3 = 350 wide, and with scale 2 a height of 175.
        int spacing = gridView.getHorizontalSpacing() * getCount();
        int width = (CommonUtils.getScreenWidth() - gridView.getPaddingLeft() - gridView.getPaddingRight()
                - spacing) / Math.max(1, getCount());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, (int) (width / imgScale));
        image.setLayoutParams(params);
        ImageLoader.getInstance().display(image, banners.get(position).getImgUrl(), R.drawable.loading_product);
        return image;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
