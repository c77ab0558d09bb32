/*
 * Shows the product header of a SKU panel: image, title, price, stock and points text, plus a
 * collect button in live style. The collect button reports the click to the BasicViewListener and
 * asks a ProductDetailPresenter to toggle the favorite. The presenter answers through its
 * callback's setFavorite, which dismisses progress, restyles the button as collected or not, and
 * reports the outcome to the listener; every other callback method does nothing. Callers fill the
 * texts through the getters and load the picture by URL.
 */
package com.calravo.purchase.microshop.sku.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.microshop.productdetailnew.ProductDetailCallback;
import com.calravo.purchase.microshop.productdetailnew.ProductDetailPresenter;
import com.calravo.purchase.statistic.analytics.UmengStat;

public class SkuBasicView extends RelativeLayout {

    private CustomImageView picView;
    private TextView titleText;
    private TextView priceText;
    private TextView hasText;
    private TextView pointsText;
    private TextView collectButton;
    private View divider;

    /**
     * Created in initViews, which gives it the product id; setBasicViewStyle gives it the id
     * again. A toggle acts on whichever id it last received.
     */
    private ProductDetailPresenter collectPresenter;

    /**
     * Starts empty, and that empty value is what the presenter receives at construction.
     */
    String productId = "";
    BasicViewListener listener;

    public SkuBasicView(Context context) {
        super(context);
        initViews();
    }

    public SkuBasicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SkuBasicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public interface BasicViewListener {
        void onCollectClick();

        void onCollected();

        void onCollectCancelled();

        void onProgressDismiss();
    }

    /**
     * Stores the listener for all four callbacks. Each use checks it for null, so setting one is
     * optional.
     */
    public void setOnProgressdialog(BasicViewListener listener) {
        this.listener = listener;
    }

    /**
     * Only style 4 changes the layout; other styles just hide the collect button. productId is
     * stored in the field and passed to the collect presenter here.
     */
    public void setBasicViewStyle(int style, String productId) {
        this.productId = productId;
        collectPresenter.setProductId(productId);
        if (4 == style) {
            WidgetUtils.setGone(collectButton, false);
            WidgetUtils.setGone(hasText, true);
            WidgetUtils.setGone(pointsText, true);
            WidgetUtils.setGone(divider, true);
            titleText.setTextColor(Color.WHITE);
            titleText.setTextSize(13.0f);
            priceText.setTextSize(21.0f);
            picView.setBackgroundResource(R.drawable.sku_pic_live);
            // Live style enlarges the picture to 104dp square and moves it up 29dp. Clipping is
            // turned off in initViews, so the part above the bounds still draws.
            RelativeLayout.LayoutParams layoutParams = new LayoutParams(DensityUtils.dip2px(104.0f), DensityUtils.dip2px(104.0f));
            layoutParams.setMargins(0, DensityUtils.dip2px(-29.0f), 0, 0);
            picView.setLayoutParams(layoutParams);
        } else {
            WidgetUtils.setGone(collectButton, true);
        }
    }

    public void initViews() {

        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.sku_basic_view, this, true);

        picView = (CustomImageView) view.findViewById(R.id.iv_pd);
        titleText = (TextView) view.findViewById(R.id.tv_title_pd);
        priceText = (TextView) view.findViewById(R.id.tv_pd_price);
        hasText = (TextView) view.findViewById(R.id.tv_has);
        pointsText = (TextView) view.findViewById(R.id.tv_points);
        divider = view.findViewById(R.id.view_1);
        collectButton = (TextView) view.findViewById(R.id.collect_sku_product);
        collectButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The listener hears the click before the toggle request; onProgressDismiss in
                // setFavorite is the matching end of this sequence.
                if (listener != null) {
                    listener.onCollectClick();
                }
                collectPresenter.toggleFavorite();
            }
        });
        // Lets the picture draw outside this layout, which the negative top margin in live style
        // relies on.
        setClipChildren(false);
        setClipToPadding(false);

        collectPresenter = new ProductDetailPresenter(new ProductDetailCallback() {

            @Override
            public void showMessage(String message) {

            }

            @Override
            public void showToast(int strResId) {

            }

            @Override
            public void onJoinCartError(int type) {

            }

            @Override
            public void onDataEmpty() {

            }

            @Override
            public void onDataLoaded() {

            }

            @Override
            public void onLoadError(NetWorkError mError) {

            }

            @Override
            public void finishPage() {

            }

            @Override
            public void setFavorite(boolean isFavorite) {
                // Progress is dismissed before either outcome is handled.
                if (listener != null) {
                    listener.onProgressDismiss();
                }
                if (isFavorite) {
                    // Only a favorite result logs the analytics event.
                    UmengStat.onEvent("live_goods_collect");
                    collectButton.setText(R.string.sku_already_collect);
                    collectButton.setTextColor(getResources().getColor(R.color.color_66ffffff));
                    collectButton.setBackgroundResource(R.drawable.sku_already_collected);
                    if (listener != null) {
                        listener.onCollected();
                    }
                } else {
                    collectButton.setBackgroundResource(R.drawable.sku_collect);
                    collectButton.setTextColor(Color.WHITE);
                    collectButton.setText(R.string.sku_collect);
                    if (listener != null) {
                        listener.onCollectCancelled();
                    }
                }
            }

            @Override
            public void setCollected(boolean isCollected) {
            }

            @Override
            public void hideLoading() {

            }

            @Override
            public void showStatusError(int mError) {
            }

            @Override
            public void onOrderLink(int type) {

            }
        });
        // This runs during construction, so the presenter gets productId's initial value. Later
        // changes reach it through setBasicViewStyle.
        collectPresenter.setProductId(productId);
    }


    /**
     * The getters expose the children so callers can set their content directly; this class writes
     * no product data into them.
     */
    public CustomImageView getIv_pd() {
        return picView;
    }

    public TextView getTv_title() {
        return titleText;
    }

    public TextView getmPoints() {
        return pointsText;
    }

    public TextView getTv_has() {
        return hasText;
    }

    public TextView getTv_price() {
        return priceText;
    }

    public void loadPicture(String url) {
        ImageLoader.getInstance().displayImage(picView, url, R.drawable.store_default, 2.0f);
    }
}
