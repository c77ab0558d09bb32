/*
 * Shop section of the product detail page. It shows the shop's name with a level medal, its
 * delivery location, its logo and its favorite icon, then an optional brand-story block and the
 * first special with its title bar. bindProduct stores the presenter and runs the shop,
 * brand-story and special binders in turn, then sets two dividers from the visibility those
 * binders left. Clicks are routed to the presenter, and all clicks are ignored until one is bound.
 * setFavorite keeps the icon and the favorite field in step.
 */
package com.calravo.purchase.microshop.productdetailnew.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.model.MsSpecialData;
import com.calravo.purchase.app.model.ShopInfo;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.widget.CustomRelativeLayout;
import com.calravo.purchase.microshop.bean.response.MsProduct;
import com.calravo.purchase.microshop.productdetailnew.ProductDetailConstants;
import com.calravo.purchase.microshop.productdetailnew.imagebrowse.ProductDetailPresenter;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;

/**
 * 宝贝详情 店铺相关的信息View
 */
public class ProductShopInfoView extends LinearLayout implements
    View.OnClickListener, ProductDetailConstants {

    private CustomImageView shopIconView;// 店铺logo
    private TextView shopNameView;// 店铺名称
    private TextView shopAddressView;// 店铺位置

    private LinearLayout enterShopLayout;// 下部分，进店
    private LinearLayout allProductsLayout;// 查看全部宝贝
    private CustomRelativeLayout shopLayout;// 整个店铺信息Layout
    private ProductRecommendView recommendView;// 店铺推荐宝贝View

    private ProductDetailPresenter presenter;
    private ShopInfo shopInfo;

    private boolean favorite;// 是否被收藏
    private ImageView collectionIcon;// 店铺收藏按钮
    private TextView viewAllText;// 查看全部按钮文案

    /**
     * Title bar above recommendView; bindSpecialList shows and hides it together with
     * recommendView.
     */
    private RelativeLayout hotSaleTitleLayout;

    //品牌故事
    private TextView brandStoryTitleView;
    private TextView brandStoryDescView;
    private LinearLayout brandStoryContainer;
    private View optionalDivider;
    //进入店铺
    private TextView goStoreButton;
    //10dp的分割线，用来分割品牌故事和专场
    private View tenDpDivider;

    public ProductShopInfoView(Context context) {
        super(context);
        initViews(context);
    }

    public ProductShopInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ProductShopInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * All three constructors end here. The layout is inflated into this view, so ViewFinder
     * searches its children, and click listeners are attached only after every view is found.
     */
    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        View view = inflate(context, R.layout.product_detail_shopinfo_view,
            this);
        ViewFinder viewFinder = new ViewFinder(view);
        enterShopLayout = (LinearLayout) viewFinder
            .findView(R.id.ll_enter_shop);
        shopIconView = (CustomImageView) viewFinder.findView(R.id.iv_shop_icon);
        shopNameView = (TextView) viewFinder.findView(R.id.tv_shop_name);
        allProductsLayout = (LinearLayout) viewFinder
            .findView(R.id.ll_all_products);
        shopAddressView = (TextView) viewFinder
            .findView(R.id.tv_shop_address);
        shopLayout = (CustomRelativeLayout) viewFinder
            .findView(R.id.rl_shop);
        recommendView = (ProductRecommendView) viewFinder
            .findView(R.id.pplv_shop_recomend);
        viewAllText = (TextView) viewFinder
            .findView(R.id.lwtv_view);
        collectionIcon = (ImageView) viewFinder
            .findView(R.id.iv_shop_collection);
        hotSaleTitleLayout = (RelativeLayout) viewFinder
            .findView(R.id.rl_shop_hot_sale_title);
        brandStoryTitleView = (TextView) viewFinder.findView(R.id.brand_story);
        brandStoryDescView = (TextView) viewFinder.findView(R.id.brand_story_desc);
        optionalDivider = viewFinder.findView(R.id.optional_divide_line);
        brandStoryContainer = (LinearLayout) viewFinder.findView(R.id.ll_brand_story_container);
        goStoreButton = (TextView) viewFinder.findView(R.id.ctv_go_store_btn);
        tenDpDivider = viewFinder.findView(R.id.ten_dp_divider_line);
        bindClicks();
    }

    /**
     * The shop row, the enter-shop row and the go-store button all lead to the same presenter
     * action in onClick.
     */
    private void bindClicks() {
        enterShopLayout.setOnClickListener(this);
        allProductsLayout.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        collectionIcon.setOnClickListener(this);
        goStoreButton.setOnClickListener(this);
    }

    /**
     * 绑定Product
     *
     * @param msProduct 宝贝
     */
    public void bindProduct(MsProduct msProduct, ProductDetailPresenter presenter) {
        // The presenter is stored first so clicks after this call reach it. The three binders must
        // run before the divider checks below, because those checks read the visibility the
        // binders set.
        this.presenter = presenter;
        bindShopInfo(msProduct);
        bindBrandStory(msProduct);
        bindSpecialList(msProduct);
        //如果品牌故事显示，且专场显示，显示分割线；否则隐藏分割线
        if(WidgetUtils.isVisible(brandStoryContainer)) {
            if(WidgetUtils.isVisible(recommendView)) {
                WidgetUtils.setGone(optionalDivider, false);
            } else {
                // For instance, a brand story with no specials hides this divider, while the 10dp
                // divider below still shows because one block is visible.
                WidgetUtils.setGone(optionalDivider, true);
            }
        } else {
            WidgetUtils.setGone(optionalDivider, true);
        }
        //如果品牌故事显示或者专场显示，有10dp分割线；否则则没有10dp分割线
        if(WidgetUtils.isVisible(brandStoryContainer) || WidgetUtils.isVisible(recommendView)) {
            WidgetUtils.setGone(tenDpDivider, false);
        } else {
            WidgetUtils.setGone(tenDpDivider, true);
        }
    }

    /**
     * 品牌的故事
     * @param msProduct
     */
    private void bindBrandStory(MsProduct msProduct) {
        // All three conditions are needed: shop info, a brand-story object and hasData() true. Any
        // missing piece hides the whole story block.
        if(msProduct.getShop_info() != null && msProduct.getShop_info().getBrandStory() != null && msProduct.getShop_info().getBrandStory().hasData()) {
            brandStoryTitleView.setText(msProduct.getShop_info().getBrandStory().getTitle());
            brandStoryDescView.setText(msProduct.getShop_info().getBrandStory().getDescription());
            // 品牌故事有数据时显示该区域
            WidgetUtils.setGone(brandStoryContainer, false);
        } else {
            WidgetUtils.setGone(brandStoryContainer, true);
        }
    }


    /**
     * 绑定所有专场
     *
     * @param msProduct Product
     */
    private void bindSpecialList(MsProduct msProduct) {
        // A null product leaves the recommend view and its title as they were; a non-null product
        // with a null or empty list hides both.
        if (msProduct != null) {
            ArrayList<MsSpecialData> specialList = msProduct.getSpecial_list();
            if (specialList != null && specialList.size() > 0) {//判断是否没有专场信息
                // Only the first special entry is bound, and later entries are ignored. A null
                // first entry hides the block just like an empty list.
                MsSpecialData data = specialList.get(0);
                if (data == null) {
                    recommendView.setVisibility(View.GONE);
                    hotSaleTitleLayout.setVisibility(View.GONE);
                } else {//显示专场信息
                    recommendView.bindSpecialData(data);
                    recommendView.setVisibility(View.VISIBLE);
                    MsProduct specialInfo = data.getSpecialInfo();
                    // Without special info, the subtitle text keeps whatever it showed before.
                    if(specialInfo != null){
                        viewAllText.setText(CommonUtils.nullToEmpty(specialInfo.getSubTitle()));
                    }
                    hotSaleTitleLayout.setVisibility(View.VISIBLE);
                    // The page-view event is logged each time a special is bound, so rebinding the
                    // same product logs it again.
                    UmengStat.trackEvent(CalravoApplication.getAppContext(),
                        "shop_customize_pv");
                }
            } else {
                hotSaleTitleLayout.setVisibility(View.GONE);
                recommendView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 绑定店铺信息
     *
     * @param msProduct MS宝贝
     */
    private void bindShopInfo(MsProduct msProduct) {
        // Stored on the field even when null, replacing any earlier shop.
        ShopInfo shopInfo = msProduct.getShop_info();
        this.shopInfo = shopInfo;
        //所有TextView必须转化"null"成空
        if (shopInfo != null) {
            // Level 1 puts the gold medal to the right of the name and level 2 the silver one;
            // level 0 clears it, and any other level leaves the drawable from an earlier binding.
            switch (shopInfo.getLevel()) {
                case 0:
                    shopNameView.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, null, null);
                    break;
                case 1:
                    shopNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.product_detail_gold_medal), null);
                    break;
                case 2:
                    shopNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.product_detail_silver_medal), null);
                    break;
                default:
                    break;
            }

            shopNameView.setText(CommonUtils.nullToEmpty(shopInfo.getCn_name()));
            shopAddressView.setText(CommonUtils.nullToEmpty(shopInfo.getDelivery()));
            ImageLoader.getInstance().display(shopIconView, shopInfo.getShop_header(),
                R.drawable.loading_product);
            // 判断店铺是否被收藏
            loadFavoriteState(shopInfo, msProduct.getShop_id());
        }
    }

    /**
     * Without an auth token, the state comes from the local database keyed by shop id; with a
     * token, it comes from isFav in the shop info. Either way setFavorite updates both the icon
     * and the field.
     */
    private void loadFavoriteState(ShopInfo shopInfo, String shopId) {
        String uid = AccountHelper.getAuthToken(getContext());
        if (TextUtils.isEmpty(uid)) {
            favorite = DbManager.getInstance(getContext()).isShopFavorite(shopId);
        } else {
            favorite = shopInfo.getIsFav();
        }
        setFavorite(favorite);
    }

    @Override
    public void onClick(View v) {
        // Every click, including the favorite icon, is ignored until bindProduct has supplied a
        // presenter.
        if (presenter == null) {
            return;
        }
        switch (v.getId()) {
            // 进店
            case R.id.ll_enter_shop:
            case R.id.rl_shop:
            case R.id.ctv_go_store_btn:
                presenter.openShop();
                break;

            // 查看全部宝贝
            case R.id.ll_all_products:
                presenter.openAllProducts();
                break;

            // 店铺收藏按钮
            case R.id.iv_shop_collection:
                // Passes the current state, not a toggled one; the icon itself changes only when
                // setFavorite is called.
                presenter.setShopFavoriteState(favorite);
                UmengStat.onEvent("goods_shopcollect");
                break;
        }
    }

    /**
     * 设置店铺是否被收藏
     *
     * @param favorite 是否被收藏
     */
    public void setFavorite(boolean favorite) {
        // Public so callers can refresh the icon after the state changes; the stored value is what
        // the next favorite click hands to the presenter.
        if (favorite) {
            collectionIcon
                .setImageResource(R.drawable.product_detail_shop_collectioned);
        } else {
            collectionIcon
                .setImageResource(R.drawable.product_detail_shop_collection);
        }
        this.favorite = favorite;
    }
}
