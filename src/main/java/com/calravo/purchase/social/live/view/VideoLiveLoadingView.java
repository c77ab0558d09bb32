/*
 * Inflates the live-room loading layout into this RelativeLayout and hands the loading drawable to
 * ImageLoader for the image view; each constructor runs the same setup.
 */
package com.calravo.purchase.social.live.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;

/**
 * 直播间loading view
 */
public class VideoLiveLoadingView extends RelativeLayout {
    /**
     * Refers to the view with id video_live_loading_iv, cast to LinearLayout, so the layout must
     * declare it with that type.
     */
    private LinearLayout container;
    private CustomImageView loadingImage;//加载动画
    private LoadingListener listener;
    /**
     * Declares no methods.
     */
    public interface LoadingListener {
    }

    public VideoLiveLoadingView(Context context) {
        super(context);
        initView();
    }

    public VideoLiveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoLiveLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoLiveLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.video_live_play_loading, this);
        container = (LinearLayout) findViewById(R.id.video_live_loading_iv);
        loadingImage = (CustomImageView) findViewById(R.id.video_live_loading_gif);
        // Called once during setup, so the drawable is shown as soon as the view is built.
        ImageLoader.getInstance().displayResource(loadingImage,R.drawable.video_live_loading);
    }


    /**
     * Stores the listener in a field; nothing else in this class reads that field.
     */
    public void setVideoLiveLoadingViewListener(LoadingListener listener) {
        this.listener = listener;
    }

}
