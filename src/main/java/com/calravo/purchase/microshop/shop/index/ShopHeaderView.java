/*
 * Renders a shop's header from one inflated layout: icon and banner images, name, sales and
 * favourite counts, a favourite button and an optional star rating, with ButterKnife binding the
 * child views into the annotated fields. Each constructor inflates and binds; bindShop then fills
 * the views from a ShopInfo and keeps it, with the presenter, for later clicks. onViewClicked
 * routes taps on four of the views. updateFavState can also be called on its own to restyle the
 * favourite button after the state changes.
 */
package com.calravo.purchase.microshop.shop.index;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.microshop.bean.response.ShopInfo;
import com.calravo.purchase.microshop.shop.view.CustomRatingBar;
import com.calravo.purchase.webview.MyWebViewActivity;

public class ShopHeaderView extends RelativeLayout {
    /**
     * Set by bindShop and read by the icon click without a null check, so bindShop must run before
     * the icon can be tapped.
     */
    private ShopInfo shopInfo;
    /**
     * May be null; each navigation case checks it before calling.
     */
    private ShopIndexPresenter2 listener;

    @BindView(R.id.iv_shop_icon)
    CustomImageView ivShopIcon;
    @BindView(R.id.iv_shop_header)
    CustomImageView ivShopHeader;
    @BindView(R.id.tv_shop_name)
    CustomTextView tvShopName;
    @BindView(R.id.tv_sale_count)
    CustomTextView tvSaleCount;
    @BindView(R.id.tv_vertical_line)
    CustomTextView tvVerticalLine;
    @BindView(R.id.tv_fav_count)
    CustomTextView tvFavCount;
    @BindView(R.id.tv_fav)
    CustomTextView tvFav;
    @BindView(R.id.rv_top)
    RelativeLayout rvTop;
    @BindView(R.id.ll_head)
    RelativeLayout llHead;
    @BindView(R.id.tv_all_products)
    CustomTextView tvAllProducts;
    @BindView(R.id.tv_new_products)
    CustomTextView tvNewProducts;
    @BindView(R.id.tv_category_product)
    CustomTextView tvCategoryProduct;

    @BindView(R.id.rb_shop)
    CustomRatingBar mRbShop;

    public ShopHeaderView(Context context) {
        super(context);
        initView();
    }

    public ShopHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShopHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflating must come before ButterKnife.bind, because binding looks up the child ids that the
     * inflated layout adds to this view.
     */
    private void initView() {
        inflate(getContext(), R.layout.view_header_shop, this);
        ButterKnife.bind(this);
    }

    public void bindShop(ShopInfo shopInfo, ShopIndexPresenter2 listener) {
        this.shopInfo = shopInfo;
        this.listener = listener;
        // shopInfo is dereferenced directly here, so passing null throws.
        ImageLoader.getInstance().displayImage(ivShopIcon, this.shopInfo.getShop_header_image_url());
        ImageLoader.getInstance().displayImage(ivShopHeader, this.shopInfo.getShop_top_url());

        // The "%" placeholder is replaced by the count, or by "0" when the count is null or empty;
        // a count of "12" gives "收藏12". The sales line below follows the same rule.
        tvFavCount.setText("收藏%".replace("%", TextUtils.isEmpty(this.shopInfo.getFavNum()) ? "0" : this.shopInfo.getFavNum()));
        tvShopName.setText(this.shopInfo.getCn_name());
        tvSaleCount.setText("销量%".replace("%", TextUtils.isEmpty(this.shopInfo.getShop_sale_count()) ? "0" : this.shopInfo.getShop_sale_count()));

        // Uses the same method callers use for later toggles, so the initial and updated button
        // look alike.
        updateFavState(this.shopInfo.isFav());

        // The rating bar is shown only when the rate object and its shop_rate string are both
        // present. Otherwise it is set gone rather than showing an empty rating.
        if (this.shopInfo.getRate() != null && !TextUtils.isEmpty(this.shopInfo.getRate().getShop_rate())) {
            float star = StringUtils.toFloat(this.shopInfo.getRate().getShop_rate());
            mRbShop.setStar(star);
            WidgetUtils.setGone(mRbShop, false);
        } else {
            WidgetUtils.setGone(mRbShop, true);
        }
    }


    /**
     * Clicks arrive here through the listeners set up in ShopHeaderView_ViewBinding.
     * tv_all_products is not among these ids, so it gets no click handling here; getTvAllProducts
     * exposes it to callers instead.
     */
    @OnClick({R.id.iv_shop_icon, R.id.tv_fav, R.id.tv_new_products, R.id.tv_category_product})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_shop_icon:
                // Opens the shop info page in a web view with an empty title, and only when a URL
                // is present.
                if (!TextUtils.isEmpty(shopInfo.getShop_info_url())) {
                    MyWebViewActivity.launch(getContext(), "", shopInfo.getShop_info_url());
                }
                break;
            case R.id.tv_fav:
                if (listener != null) {
                    listener.openCategoryPage();
                }
                break;
            case R.id.tv_new_products:
                if (listener != null) {
                    listener.openAllProductsPage();
                }
                break;
            case R.id.tv_category_product:
                if (listener != null) {
                    listener.openNewProductsPage();
                }
                break;
        }
    }

    /**
     * Both branches set the text, the background and the colour, so a call with either value fully
     * replaces the previous look.
     */
    public void updateFavState(boolean isFav) {
        if (isFav) {
            tvFav.setText("已收藏");
            tvFav.setBackground(getResources().getDrawable(R.drawable.bg_corner_shop_unfav));
            tvFav.setTextColor(getResources().getColor(R.color.color_f6055a));
        } else {
            tvFav.setText("收藏店铺");
            tvFav.setBackground(getResources().getDrawable(R.drawable.bg_corner_shop_fav));
            tvFav.setTextColor(getResources().getColor(R.color.color_white));
        }
    }

    /**
     * Gives callers the all-products view so they can attach their own handling.
     */
    public CustomTextView getTvAllProducts() {
        return tvAllProducts;
    }

}
