/*
 * A RelativeLayout holding one inflated image view, which is resized on each call and then has an
 * image loaded into it.
 */
package com.calravo.purchase.social.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;

public class BannerImageView extends RelativeLayout {
    public BannerImageView(Context context) {
        super(context);

        initView();
    }

    public BannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public BannerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    private CustomImageView imageView;

    private void initView() {
        inflate(getContext(), R.layout.social_image_item_view, this);
        imageView = (CustomImageView) findViewById(R.id.civ_image);
    }

    public void loadImage(int width, int height, String imageUrl) {
        // The cast resolves to RelativeLayout.LayoutParams, so civ_image must sit in a
        // RelativeLayout in the inflated layout. Width and height are written into the existing
        // params in place.
        LayoutParams params = (LayoutParams) imageView.getLayoutParams();
        params.width = width;
        params.height = height;

        ImageLoader.getInstance().displayImage(imageView, imageUrl, R.drawable.loading_banner);

    }
}
