/*
 * Full-screen viewer for one image, opened through start with a URL or local path in the
 * "image_url" extra. onInitViews sets up a zoomable view with a white background, a centred
 * loading drawable and tap-to-close, and clears the window background. onUiReady then loads the
 * image into that view.
 */
package com.calravo.imlib.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.calravo.core.activity.BaseCoreFragmentActivity;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.device.DensityUtils;
import com.calravo.core.widget.zoomable.LoadingDrawable;
import com.calravo.core.widget.zoomable.ZoomableDraweeView;
import com.calravo.imlib.R;
import com.facebook.drawee.drawable.ScalingUtils;

public class ShowBigImageActivity extends BaseCoreFragmentActivity {

    private ZoomableDraweeView bigImageView;

    private void loadImage() {
        // Set by start, and this is the only place the extra is read.
        String url = getIntent().getStringExtra("image_url");

        // Network URLs and local paths use different loader overloads
        if (url.startsWith("http") || url.startsWith("https")) {
            ImageLoader.getInstance().displayImage(bigImageView,url,-1);
        }else {
            ImageLoader.getInstance().displayImage(bigImageView,url,-1,null);
        }
    }


    private void initViews() {
        bigImageView = (ZoomableDraweeView) findViewById(R.id.rc_iv_big_img);
        bigImageView.setBackgroundColor(Color.WHITE);
        // Progress shows inside the image view while loading, which is why the loading-dialog
        // methods below do nothing.
        bigImageView.getHierarchy().setProgressBarImage(new LoadingDrawable(getApplicationContext()), ScalingUtils.ScaleType.CENTER_INSIDE);
        bigImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Entry point for opening the viewer: it puts the image location under "image_url" and
     * launches through DensityUtils.startActivity.
     */
    public static void start(Context context, String imageUrl) {
        Intent intent = new Intent(context, ShowBigImageActivity.class);
        intent.putExtra("image_url", imageUrl);
        DensityUtils.startActivity(context, intent);
    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void dismissLoadingDialog() {

    }

    @Override
    public int onCreateContentView() {
        return R.layout.im_show_big_image;
    }

    @Override
    public void onInitViews() {
        initViews();
        // The image view paints its own white background, so the window background is cleared.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onSetViewListeners() {

    }

    @Override
    public void onUiReady(Bundle savedInstanceState) {
        // loadImage needs bigImageView, which initViews assigns.
        loadImage();
    }
}
