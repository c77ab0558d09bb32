/*
 * Builds square image cells for a grid of product pictures through the ItemSource interface, one
 * cell per entry in urls. Each URL is joined with the matching entry of suffixes, if that list
 * exists, and parsed as a Uri. The side length of a cell depends on spacing: it is a fixed 63dp
 * when spacing is zero or negative, and otherwise one fifth of the screen width after spacing,
 * converted from dp, is subtracted. Fresco loads the image with tap-to-retry. When roundCorners is
 * set, the view first gets a new hierarchy with 2dp corners and a loading placeholder.
 */
package com.calravo.purchase.microshop.productdetailnew.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.ItemSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

import java.util.ArrayList;

public class ImageGridAdapter implements ItemSource {
    /**
     * Source image addresses, and their count is the item count. suffixes, when non-null, is read
     * at the same position, so a shorter suffixes list throws inside createItemView's try block
     * and that cell gets no image.
     */
    private ArrayList<String> urls;
    // 用来在url后拼接上后缀
    private ArrayList<String> suffixes;
    // 屏幕宽度减去该间距后五等分作为每个item的宽度
    private int spacing;
    private Context context;

    // 图片是否加圆角，默认为加
    boolean roundCorners = true;


    /**
     * Leaves roundCorners at its default of true.
     */
    public ImageGridAdapter(Context context, ArrayList<String> urls, ArrayList<String> suffixes, int spacing) {
        this.context = context;
        this.urls = urls;
        this.suffixes = suffixes;
        this.spacing = spacing;
    }


    /**
     * Same as the four-argument constructor, but the caller can turn corner rounding off.
     */
    public ImageGridAdapter(Context context, ArrayList<String> urls, ArrayList<String> suffixes, int spacing, boolean roundCorners) {
        this.context = context;
        this.urls = urls;
        this.suffixes = suffixes;
        this.spacing = spacing;
        this.roundCorners = roundCorners;
    }


    @Override
    public int getCount() {
        return urls.size();
    }

    public String getUrl(int position) {
        return urls.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The position itself is the id, so an id follows the index and not the URL stored there.
        return position;
    }


    @Override
    public View createItemView(final int position, ViewGroup parent) {
        int size = 0;

        // spacing不大于0，则使用默认的宽度
        if (spacing <= 0) {
            size = DensityUtils.dip2px(63);
        } else {
            // If dip2px(spacing) gives 90 px on a 1080 px wide screen, each cell is (1080 - 90) /
            // 5 = 198 px square, and integer division drops any remainder.
            size = (CommonUtils.getScreenWidth() - DensityUtils.dip2px(spacing)) / 5;
        }
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(size, size);

        // The view is inflated with no parent, so the root's XML layout params are replaced by the
        // square imgParams on the next line.
        CustomImageView imageView = (CustomImageView) LayoutInflater.from(context).inflate(R.layout.imageview_fitxy, null);
        imageView.setLayoutParams(imgParams);
        Uri uri;
        // Any exception while building the Uri or configuring Fresco is printed, and the view is
        // still returned, just without an image.
        try {
            String url = getUrl(position);
            if (this.suffixes == null) {
                uri = Uri.parse(url);
            } else {
                uri = Uri.parse(url + this.suffixes.get(position));
            }

            imageView.setImageURI(uri);

            // The fresh hierarchy replaces the one from the layout. Without rounding, the view
            // keeps whatever placeholder and scaling its XML defined.
            if (roundCorners) {
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(DensityUtils.dip2px(2));
                GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                        .setRoundingParams(roundingParams)
                        .build();

                hierarchy.setPlaceholderImage(R.drawable.loading_product);
                imageView.setHierarchy(hierarchy);
            }

            // Attaches a controller for the same uri with tap-to-retry enabled, so the user can
            // tap a cell to retry a failed load.
            imageView.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setTapToRetryEnabled(true)
                    .build());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return imageView;
    }
}
