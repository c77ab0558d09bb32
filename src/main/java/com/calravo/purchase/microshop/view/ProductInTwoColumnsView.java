/*
 * A product card for a two-column grid, inflated from product_in_two_columns. Construction creates
 * a PriceFormatter, looks up the child views, strikes through the original price and sizes the
 * image to the shared square imageSize. bindItem then sets margins by the item's edge and fills
 * the image, activity tag, title with a red prefix, both prices and the purchase count from a
 * ProductViewBean.
 */
package com.calravo.purchase.microshop.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.microshop.productdetailnew.PriceFormatter;
import com.calravo.purchase.microshop.viewbean.base.Edge;
import com.calravo.purchase.microshop.viewbean.common.ProductViewBean;

public class ProductInTwoColumnsView extends FrameLayout {

    private CustomImageView productImage;
    private TextView productTitle;
    private TextView buyNumView;
    private TextView originalPrice;
    private TextView currentPrice;
    private View container;
    private TextView activityTag;
    private ImageView sellOutIcon;


    private PriceFormatter priceFormatter;
    /**
     * Computed once when the class loads, from the screen width at that moment: half of the width
     * minus 34dp, e.g. a 1080 px screen where 34dp is 102 px gives (1080 - 102) / 2 = 489 px.
     */
    private static final int imageSize = (com.calravo.core.utils.device.DensityUtils.getScreenWidth(CalravoApplication.getAppContext()) - DensityUtils.dip2px(34)) / 2;

    public ProductInTwoColumnsView(Context context) {
        super(context);
        initView();
    }

    public ProductInTwoColumnsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProductInTwoColumnsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }


    private void initView() {
        priceFormatter = new PriceFormatter(getContext());
        inflate(getContext(), R.layout.product_in_two_columns, this);

        bindViews();

        adjustImageSize();
    }

    private void bindViews() {
        container = findViewById(R.id.ll_container);
        productImage = (CustomImageView) findViewById(R.id.iv_product);
        buyNumView = (TextView) findViewById(R.id.tv_buy_num);
        productTitle = (TextView) findViewById(R.id.tv_product_title);
        originalPrice = (TextView) findViewById(R.id.tv_original_price);
        currentPrice = (TextView) findViewById(R.id.tv_current_price);
        activityTag = (TextView) findViewById(R.id.tv_activity);
        sellOutIcon = (ImageView) findViewById(R.id.sell_out_iv);


        originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * 调整图片的大小
     */
    private void adjustImageSize() {
        ViewGroup.LayoutParams params = productImage.getLayoutParams();
        // The layout is touched only when the size differs; requestLayout is needed because the
        // params are changed in place rather than set again.
        if (params != null && (params.height != imageSize || params.width != imageSize)) {
            params.height = imageSize;
            params.width = imageSize;
            productImage.requestLayout();
        }
    }

    public ImageView getSellOutIcon() {
        return sellOutIcon;
    }

    public void bindItem(ProductViewBean productViewBean) {

        // LEFT items get 10dp outside and 5dp inside, RIGHT items the mirror, others no margin;
        // the cast expects container's parent to be a FrameLayout.
        LayoutParams params = (LayoutParams) container.getLayoutParams();
        if (productViewBean.getEdge() == Edge.LEFT) {
            params.setMargins(DensityUtils.dip2px(10), 0, DensityUtils.dip2px(5), 0);
        } else if (productViewBean.getEdge() == Edge.RIGHT) {

            params.setMargins(DensityUtils.dip2px(5), 0, DensityUtils.dip2px(10), 0);
        } else {
            params.setMargins(0, 0, 0, 0);
        }
        container.setLayoutParams(params);

        //加载图片
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.loadImageWithPlaceholder(productImage, productViewBean.getImageUrl(), R.drawable.loading_product);


        if (TextUtils.isEmpty(productViewBean.getActivityText())) {
            activityTag.setVisibility(GONE);
        } else {
            activityTag.setVisibility(VISIBLE);
            activityTag.setText(productViewBean.getActivityText());
        }

        String prefixText = productViewBean.getTitlePrefix();
        String titleText = productViewBean.getTitle();

        //商品名称的前缀
        CharSequence productName = titleText;
        // Example: prefix "HOT " and title "Shoes" show "HOT Shoes" with only the first four
        // characters in red.
        if (!TextUtils.isEmpty(prefixText)) {
            SpannableString prefixSpan = new SpannableString(prefixText + titleText);
            prefixSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_red)), 0, prefixText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            productName = prefixSpan;
        }

        productTitle.setText(productName);

        // The current price goes through formatPriceYuan and then the PriceFormatter; the original
        // price uses formatPriceYuan alone and shows struck through.
        currentPrice.setText(priceFormatter.formatPrice(CommonUtils.formatPriceYuan(productViewBean.getCurrentPrice())));

        originalPrice.setText(CommonUtils.formatPriceYuan(productViewBean.getOriginalPrice()));

        String buyNum = productViewBean.getBuyNum();
        // A trimmed value of 10 or more shows x_persons_bought with the untrimmed string, e.g. "
        // 12"; less than 10 or empty shows new_product. A non-numeric value makes Integer.parseInt
        // throw NumberFormatException.
        if (!TextUtils.isEmpty(buyNum) && Integer.parseInt(buyNum.trim()) >= 10) {
            buyNumView.setText(String.format(getResources().getString(R.string.x_persons_bought), buyNum));
        } else {
            buyNumView.setText(R.string.new_product);
        }
    }
}
