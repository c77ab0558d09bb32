/*
 * Shows one recommended live-room product as a cover image with its name and price. bindProduct
 * fills the views and makes the cover clickable. A click passes the bound product to the
 * CommentProductListener, which is read at click time, so setCommentProductListener may come
 * before or after binding. setInfoVisible switches between the image alone and the image with its
 * text.
 */
package com.calravo.purchase.social.live.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.social.bean.LiveRoomProduct;

/**
 * 直播推荐商品
 */

public class VideoLiveRecommendProductView extends RelativeLayout {

    private CustomImageView avatarView;
    private CustomTextView nameView;
    private CustomTextView priceView;
    private CommentProductListener commentProductListener;


    public VideoLiveRecommendProductView(Context context) {
        super(context);
        initView();
    }

    public VideoLiveRecommendProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoLiveRecommendProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoLiveRecommendProductView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.video_live_recomment_produect_view, this);
        avatarView = (CustomImageView) findViewById(R.id.video_live_recommend_product_avatar);

        nameView = (CustomTextView) findViewById(R.id.video_live_recommend_product_name);
        priceView = (CustomTextView) findViewById(R.id.video_live_recommend_product_price);
    }

    /**
     * A null product leaves the views and any earlier click listener unchanged. Each bind replaces
     * the cover's click listener, which captures the new product.
     */
    public void bindProduct(final LiveRoomProduct product) {
        if (product != null) {
            ImageLoader.getInstance().display(avatarView, product.getCover(), R.drawable.loading_banner, 2.0f);
            nameView.setText(product.getName());
            priceView.setText(product.getPrice());

            // Only the cover image reacts to clicks, not the name or the price.
            avatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentProductListener != null) {
                        commentProductListener.onProductClicked(product);
                    }
                }
            });
        }
    }

    public void setCommentProductListener(CommentProductListener commentProductListener) {
        this.commentProductListener = commentProductListener;
    }

    /**
     * The cover stays shown in both branches. Passing true sets the name and price gone, leaving
     * only the image. Passing false shows all three.
     */
    public void setInfoVisible(boolean visible) {
        if (visible) {
            WidgetUtils.setGone(avatarView, false);
            WidgetUtils.setGone(nameView, true);
            WidgetUtils.setGone(priceView, true);
        } else {
            WidgetUtils.setGone(avatarView, false);
            WidgetUtils.setGone(nameView, false);
            WidgetUtils.setGone(priceView, false);
        }
    }

    public interface CommentProductListener {
        void onProductClicked(LiveRoomProduct product);
    }
}
