/*
 * Builds one cell view per banner for a grid, sizing the image from fixed or screen-derived cell
 * dimensions and styling it by the group's style code. The constructors fix itemWidth and
 * itemHeight once. createItemView inflates a fresh cell and lets applyGroupStyle size the image,
 * then loads the banner image and shows its title only for one category type. Image and title
 * layout params are cached on first use, and the same objects are handed to later cells.
 */
package com.calravo.purchase.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BannerGroup;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.ItemSource;
import com.calravo.purchase.frontpage.scrollviewoptions.CategoryOptions;

import java.util.ArrayList;

/**
 * 单元格Grid的适配器
 * 
 * @param <T>
 */
public class BannerGridAdapter<T> implements ItemSource {

    private BannerGroup bannerGroup;

    private ArrayList<Banner> banners;

    /**
     * Cell width in pixels; it feeds the cached image and title layout params.
     */
    private float itemWidth;

    private float itemHeight;

    private LinearLayout.LayoutParams imageParams = null;

    private LinearLayout.LayoutParams titleParams = null;

    private Drawable background;

    /**
     * Optional options object; only a CategoryOptions instance affects rendering, through
     * isTitleEnabled.
     */
    private T option;

    /**
     * @param bannerGroup
     * @param itemWidth
     * @param itemHeight
     * @param background
     */
    public BannerGridAdapter(BannerGroup bannerGroup, int itemWidth, int itemHeight, Drawable background,
            int numOfRow, T option) {

        this.bannerGroup = bannerGroup;
        this.banners = this.bannerGroup.getBannerList();
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.background = background;
        this.option = option;
    }

    /**
     * @param bannerGroup
     * @param circleRadius
     * @param numberPerRow
     * @param background
     */
    public BannerGridAdapter(BannerGroup bannerGroup, int circleRadius, int numberPerRow,
            Drawable background, T option) {
        this.bannerGroup = bannerGroup;
        this.banners = this.bannerGroup.getBannerList();
        float imgScale = bannerGroup.getImgScale();
        // Screen width minus dip2px(circleRadius), split across numberPerRow cells; e.g. a 1080 px
        // screen, a 40 px margin and 4 per row give 260 px, and with imgScale 1.3 the height below
        // is 200 px.
        this.itemWidth = (CommonUtils.getScreenWidth() - DensityUtils.dip2px(circleRadius))
                / numberPerRow;
        this.itemHeight = this.itemWidth / imgScale;
        this.background = background;
        this.option = option;
    }

    @Override
    public int getCount() {
        return banners != null ? banners.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View createItemView(int position, ViewGroup parent) {
        View convertView = null;
        // A position equal to the banner count returns null here; larger positions also end with
        // null because the empty branch below leaves convertView unset.
        if (position == banners.size()) {
            return null;
        }

        if (position > banners.size()) {

        } else {
            LayoutInflater mInflater = (LayoutInflater) CalravoApplication.getAppContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new cell is inflated on every call; no view is recycled.
            convertView = mInflater.inflate(R.layout.item_gridviewwithheader, parent, false);

            if (background != null) {
                convertView.setBackgroundDrawable(background);
            }

            CustomImageView image = (CustomImageView) convertView.findViewById(R.id.childImage);
            // Style-dependent sizing of the image, and for some styles of the cell itself, happens
            // before the banner is bound.
            applyGroupStyle(position, convertView, image);

            TextView title = (TextView) convertView.findViewById(R.id.childTitle);
            title.setLayoutParams(getTitleParams(title));

            Banner banner = banners.get(position);
            if (banner != null) {
                ImageLoader.getInstance().display(image, banner.getImgUrl(),
                        R.drawable.loading_product);
                // The title is made visible only when the banner has text and isTitleEnabled
                // allows it.
                if (!TextUtils.isEmpty(banner.getTitle()) && isTitleEnabled()) {
                    title.setVisibility(View.VISIBLE);
                    title.setText(banner.getTitle());
                }
            }
        }

        return convertView;
    }

    /**
     * 是否显示标题
     */
    private boolean isTitleEnabled() {
        // Returns true only for a CategoryOptions whose category type is 2001; a null option or
        // any other option type gives false.
        if (option == null) {
            return false;
        }

        if (option instanceof CategoryOptions) {
            CategoryOptions option2 = (CategoryOptions)option;
            if(option2.getCategoryType() == 2001){
                return true;
            }
        }
        return false;
    }

    private void applyGroupStyle(int position, View convertView, CustomImageView image) {
        int groupStyle = bannerGroup.getGroupStyle();
        // Height comes from the group image scale and width from the item image scale, e.g. a 200
        // px height with imgScale 2.5 gives a 500 px width, and the cell is stretched to the full
        // screen width.
        if (groupStyle == 200) {// 小广告条
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
            params.height = getGroupImageHeight();
            params.width = computeImageWidth(getGroupImageHeight(), bannerGroup.getImgScale());
            image.setLayoutParams(params);
            LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) convertView.getLayoutParams();
            imgParams.width = CommonUtils.getScreenWidth();
            convertView.setLayoutParams(imgParams);

        } else if (groupStyle == 101) {

        } else if (groupStyle == 102) {// 小方块拆礼物
            convertView.setBackgroundResource(R.drawable.product_bold);

            LinearLayout.LayoutParams parentParams = (LinearLayout.LayoutParams) convertView.getLayoutParams();

            // Every fourth cell gets no right margin: positions 0, 1 and 2 get 10 dp, position 3
            // gets none, and the pattern repeats.
            if ((position + 1) % 4 != 0) {
                parentParams.rightMargin = DensityUtils.dip2px(10f);
            }

            parentParams.bottomMargin = DensityUtils.dip2px(10f);
            convertView.setLayoutParams(parentParams);
            image.setLayoutParams(getImageParams(image));
        } else {
            // Other styles use the cached image params sized itemWidth by itemHeight.
            image.setLayoutParams(getImageParams(image));
        }
    }

    /**
     * @param image
     * @return
     */
    private ViewGroup.LayoutParams getImageParams(ImageView image) {
        // Built once, from the first image that asks: that image's own params object is resized
        // and kept, so every later image receives the same instance.
        if (imageParams == null) {
            ViewGroup.LayoutParams imgParamsElder = image.getLayoutParams();
            if (imgParamsElder == null) {
                imageParams = new LinearLayout.LayoutParams((int) itemWidth, (int) itemHeight);
            } else {
                imageParams = (LinearLayout.LayoutParams) imgParamsElder;
                imageParams.width = (int) itemWidth;
                imageParams.height = (int) itemHeight;
            }
        }
        return imageParams;
    }

    /**
     * @param title
     * @return
     */
    private ViewGroup.LayoutParams getTitleParams(TextView title) {
        // Cached the same way as the image params; width follows itemWidth, and height keeps the
        // layout's value or wraps content when the view had no params.
        if (titleParams == null) {
            ViewGroup.LayoutParams titleParamsElder = title.getLayoutParams();
            if (titleParamsElder == null) {
                titleParams = new LinearLayout.LayoutParams((int) itemWidth,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                titleParams = (LinearLayout.LayoutParams) titleParamsElder;
                titleParams.width = (int) itemWidth;
            }
        }
        return titleParams;
    }

    private int getGroupImageHeight() {

        // A non-positive group scale falls back to a fixed 61 dp height; otherwise the height is
        // screen width divided by the scale, less a screen-scaled 8 dp, e.g. 1080 / 4.5 = 240 px
        // minus that offset.
        if (bannerGroup.getGroupImgScale() <= 0) {
            return DensityUtils.dip2px(61f);
        } else {
            return (int) (CommonUtils.getScreenWidth() * 1.0 / bannerGroup.getGroupImgScale())
                    - DensityUtils.dip2px(CommonUtils.scaleToScreen(8));
        }
    }

    private int computeImageWidth(int imageHeight, float imgScale) {
        // Width is height times imgScale, or a fixed 45 dp when the scale is zero or negative.
        return imgScale <= 0 ? DensityUtils.dip2px(45f) : (int) (imageHeight * imgScale);
    }

}
