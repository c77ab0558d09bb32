/*
 * Shows a sold-out product with its first head image, its sale price, its struck-through original
 * price and its title, plus a grid of up to eight recommended items. setPresenter must come before
 * bindProduct, because the presenter supplies the recommendation list and the shop action.
 * bindProduct fills the product fields and then the grid. Clicks on the enter-shop row go to the
 * presenter. Clicks on a grid item open that item's detail page with the presenter's track id.
 */
package com.calravo.purchase.microshop.productdetailnew.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Love;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.MyGridView;
import com.calravo.purchase.microshop.bean.response.MsProduct;
import com.calravo.purchase.microshop.productdetailnew.PriceFormatter;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductDetailActivity;
import com.calravo.purchase.microshop.productdetailnew.adapter.LoveAdapter;
import com.calravo.purchase.microshop.productdetailnew.imagebrowse.ProductDetailPresenter;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;

/**
 * 售罄商品View
 */
public class ProductSellOutView extends LinearLayout implements
    View.OnClickListener, AdapterView.OnItemClickListener {

    private CustomImageView productImage;
    private TextView priceView;
    private TextView originalPriceView;
    private TextView productNameView;
    private LinearLayout enterShopLayout;
    private MyGridView recommendGrid;
    private ProductDetailPresenter presenter;
    /**
     * Holds the list shown in the grid, capped at eight, so onItemClick can map a grid position
     * back to its Love.
     */
    private ArrayList<Love> recommendList;

    private PriceFormatter priceFormatter;

    public ProductSellOutView(Context context) {
        super(context);
        initViews(null, 0);
    }

    public ProductSellOutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ProductSellOutView(Context context, AttributeSet attrs,
        int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs, defStyle);
    }

    /**
     * All three constructors end here; attrs and defStyle are accepted but the body reads neither.
     * The layout is inflated into this view itself, so the lookups search its children, and
     * listeners are bound only after every view is found.
     */
    private void initViews(AttributeSet attrs, int defStyle) {
        priceFormatter = new PriceFormatter(getContext());
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.product_detail_sell_out_view, this);
        productImage = (CustomImageView) findViewById(R.id.iv_product_image);
        priceView = (TextView) findViewById(R.id.ctv_product_price);
        originalPriceView = (TextView) findViewById(R.id.ctv_product_origin_price);
        productNameView = (TextView) findViewById(R.id.ctv_product_name);
        enterShopLayout = (LinearLayout) findViewById(R.id.ll_enter_shop);
        recommendGrid = (MyGridView) findViewById(R.id.mgv_detail_recommend);
        bindListeners();
    }

    private void bindListeners() {
        enterShopLayout.setOnClickListener(this);
        recommendGrid.setOnItemClickListener(this);
    }

    /**
     * Must be called before bindProduct for recommendations to load; with no presenter,
     * showRecommendations returns early and the shop click only logs its event.
     */
    public void setPresenter(ProductDetailPresenter presenter) {
        this.presenter = presenter;
    }

    public void bindProduct(MsProduct msProduct) {
        // A null product hides the whole view; a non-null one does not set it visible again, so a
        // view hidden by an earlier null stays hidden.
        if (null == msProduct) {
            setVisibility(GONE);
        } else {
            bindProductInfo(msProduct);
            showRecommendations();
        }
    }

    private void showRecommendations() {
        if (presenter == null) {
            return;
        }
        // When the presenter has no list, the method returns and any earlier adapter stays in
        // place.
        recommendList = presenter.getLoveList();
        if (recommendList == null) {
            return;
        }
        // The first eight are copied into a new list instead of keeping the subList view, e.g.
        // twelve items become a separate list of eight, so the presenter's own list is left
        // unchanged.
        if (recommendList.size() > 8) {
            recommendList = new ArrayList<Love>(recommendList.subList(0, 8));
        }
        LoveAdapter adapter = new LoveAdapter(getContext());
        adapter.setLoves(recommendList);
        recommendGrid.setAdapter(adapter);
    }

    private void bindProductInfo(MsProduct msProduct) {
        ArrayList<String> imageUrls = msProduct.getImage_urls_head();
        // Only the first head image is shown; with no URLs the image view keeps what it already
        // had.
        if (imageUrls != null && imageUrls.size() > 0) {
            ImageLoader.getInstance().display(productImage, imageUrls.get(0),
                R.drawable.loading_product);
        }
        priceView.setText(priceFormatter.formatPrice(CommonUtils.nullToEmpty(msProduct.getSales_price())));
        productNameView.setText(CommonUtils.nullToEmpty(msProduct.getTitle()));
        // The original price is parsed to a double and shown with two decimals after the currency
        // symbol, while the sale price goes through PriceFormatter instead.
        originalPriceView.setText(getContext().getResources().getString(
            R.string.rmb_symbol)
            + CommonUtils.formatTwoDecimals(CommonUtils.parseDoubleSafe(msProduct.getOriginal_price())));// 显示两位小数
        // setFlags replaces all of the paint's flags with just strike-through and anti-aliasing.
        originalPriceView.getPaint().setFlags(
            Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_enter_shop:
                if (presenter != null) {
                    presenter.openShop();
                }
                UmengStat.trackEvent(
                    CalravoApplication.getAppContext(), "sales_out_shop");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
        long id) {
        // position indexes recommendList, which is the same capped list handed to the adapter, so
        // grid cells and list entries line up.
        Love love = recommendList.get(position);
        ProductDetailActivity.launch(getContext(), love.getProduct_id(), love
            .getShop_id(), presenter.getTrackId(), 9, "", false, null);
        UmengStat.trackEvent(getContext(),
            "goods_soldoutgoods_native");
    }
}
