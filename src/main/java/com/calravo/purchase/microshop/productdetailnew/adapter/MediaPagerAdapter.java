/*
 * Feeds a ViewPager with product media pages, one page per entry in urls. When a video URL is
 * present, page 0 is the PlayerView supplied by the caller, with the first image as its cover.
 * Every other page is inflated from a picture layout that shows a square, screen-wide image.
 * Picture pages send taps to the presenter, which opens the photo browser. On the last page they
 * watch for left swipes: the first swipe shows a "next" tip, and the following one hides it and
 * calls the presenter's hideCartTip. The Wi-Fi state is read once at construction and passed to
 * the player.
 */
package com.calravo.purchase.microshop.productdetailnew.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.priletor.core.player.view.PlayerView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.view.DisplayUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.productdetailnew.imagebrowse.ProductDetailPresenter;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.core.utils.net.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 商品图片ViewPager Adapter
 */
public class MediaPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> urls;
    private String videoUrl;
    /**
     * One player instance owned by the caller. It is added to the container on page 0 and removed
     * through destroyItem like any other page.
     */
    PlayerView player;
    private ProductDetailPresenter listener;
    /**
     * Read once in the constructor, so a network change after the adapter is built never reaches
     * the player.
     */
    private boolean wifiConnected;

    public MediaPagerAdapter(PlayerView playerView, Context context, ArrayList<String> urls,
                             String videoUrl, ProductDetailPresenter listener) {

        player =playerView;
        this.context = context;
        this.urls = urls;
        this.videoUrl = videoUrl;
        this.listener = listener;
        this.wifiConnected = NetworkUtils.isWifiConnected(this.context);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so the key object and the view are the
        // same instance.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // createPictureView returns null for a position at or past the end of urls, hence the
        // guard before removing.
        if (object != null) {
            container.removeView((View) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPage(container, position);
    }


    public View createPage(ViewGroup viewGroup, final int position) {
        View view;
        // With no video URL, position 0 is an ordinary picture page. With one, urls[0] serves as
        // the video cover and gets no picture page of its own.
        if (position == 0 && !TextUtils.isEmpty(videoUrl)) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // addView throws if the player still has a parent, so this relies on destroyItem
            // having removed it from the container first.
            viewGroup.addView(player, params);
            CustomImageView imageView = new CustomImageView(context);
            // Clearing the artwork holder first keeps a re-created page 0 from stacking a second
            // cover image under the player.
            player.getBg_artwork().removeAllViews();
            player.getBg_artwork().addView(imageView);
            player.setPlayerStateListener(new PlayerView.PlayerStateListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onPause() {

                }

                @Override
                public void onComplete() {

                }
            });
            // Loads urls[0] into the cover image, sized to the screen width, with back_coupons as
            // the placeholder.
            ImageLoader.getInstance().displayImageWithSize(imageView, urls.get(position), R.drawable.back_coupons, DisplayUtils.getScreenWidth(context), 1.0f);
            player.setCoverVisible(true).setVideoPath(videoUrl).setWifiConnected(wifiConnected);
            view = player;
        } else {
            view = createPictureView(viewGroup, position);
        }
        return view;
    }


    View createPictureView(ViewGroup parent, final int position) {
        View contentView = null;
        // Positions equal to or beyond urls.size() produce no page, and the method returns null.
        if (position == urls.size() || position > urls.size()) {
        } else {
            contentView = View.inflate(parent.getContext(), R.layout.view_pic_show, null);

            // The page is added to the container before it is returned, as PagerAdapter's
            // instantiateItem contract requires.
            parent.addView(contentView);
            final View tipView = contentView.findViewById(R.id.tv_tip_next);

            final CustomImageView imageView = (CustomImageView) contentView.findViewById(R.id.iv_pic);
            // Width and height both equal the screen width, which makes the picture square.
            int width = CommonUtils.getScreenWidth();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
            imageView.setLayoutParams(params);

            ImageLoader.getInstance().displayImageWithListener(imageView, urls.get(position), R.drawable.loading_banner, new ImageLoader.ImageLoadListener() {

                List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

                @Override
                public void onLoadComplete(Object o) {
                    if (null != imageView) {
                        boolean firstDisplay = !loadedUrls.contains(urls.get(position));
                        if (firstDisplay) {
                            loadedUrls.add(urls.get(position));
                        }
                    }
                }
            });
            imageView.setOnTouchListener(new View.OnTouchListener() {
                private float downX;
                private float upX;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            upX = event.getX();
                            // Only on the last page does a left swipe count. With downX 200 and
                            // upX 150 the difference is 50, which exceeds 30. The first such swipe
                            // shows the tip, and the next one hides it and calls hideCartTip.
                            if (position == urls.size() - 1) {
                                if (downX - upX > 30) {
                                    if (!tipView.isShown()) {
                                        WidgetUtils.setGone(tipView, false);
                                    } else {
                                        WidgetUtils.setGone(tipView, true);
                                        listener.hideCartTip();
                                    }
                                }
                            } else {
                                // Releasing a touch on any other page hides the tip.
                                WidgetUtils.setGone(tipView, true);
                            }
                            break;
                        default:
                            break;
                    }
                    // Returning false leaves the event to the view, so a plain tap still reaches
                    // the click listener below.
                    return false;
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the photo browser at the tapped image and passes the whole url list so
                    // the browser can page through it, then records a statistics event.
                    listener.openPhotoBrowser(urls, position, false, 1);

                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "goods_content_pic_native");

                }
            });
        }
        return contentView;
    }
}
