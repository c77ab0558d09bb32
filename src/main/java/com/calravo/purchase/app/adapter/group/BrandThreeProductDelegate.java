/*
 * Binds a brand row with a logo, a title, a description and a horizontal strip of product cells.
 * bindView sets the header views and hides the logo or the description when it is empty. It then
 * calls bindProducts, which reuses, rebuilds or inflates child cells so there is one per product,
 * and fills each cell by child index. Each cell carries its Product as a tag and uses this
 * delegate as its click listener. A click opens that product's template with the stored context.
 * The format strings are read once in the constructor.
 */
package com.calravo.purchase.app.adapter.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Brand;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;

import java.util.ArrayList;

public class BrandThreeProductDelegate extends BaseItemViewHandler<Brand> implements View.OnClickListener {

    private Context context;
    private String saleCountFormat = null;
    private String oldPriceFormat = null;
    /**
     * Format string that String.format applies to each product's new price in bindProducts.
     */
    private String priceFormat = null;

    public BrandThreeProductDelegate() {
        saleCountFormat = AppManager.getInstance().getString(R.string.sale_count_mode);
        priceFormat = AppManager.getInstance().getString(
                R.string.price_mode);

    }

    @Override
    public void bindView(ViewGroup parent, ViewHolder holder, Brand data, int pos) {
        super.bindView(parent, holder, data, pos);
        // The delegate is cached across pages (ViewHandlerFactory), so the context is the bound row's.
        context = holder.getRootView().getContext();
        ImageLoader.getInstance().display((CustomImageView) holder.findView(R.id.iv_brand_icon), data.getLogoUrl());

        holder.setText(R.id.tv_brand_name, data.getTitle());
        // The logo load is requested before the URL is checked; an empty URL then hides the logo
        // view.
        if (StringUtils.isEmpty(data.getLogoUrl())) {
            WidgetUtils.setGone(holder.findView(R.id.iv_brand_icon), true);
        } else {
            WidgetUtils.setGone(holder.findView(R.id.iv_brand_icon), false);
        }
        holder.setText(R.id.tv_brand_desction, data.getDescription());
        if (StringUtils.isEmpty(data.getDescription())) {
            WidgetUtils.setGone(holder.findView(R.id.tv_brand_desction), true);
        } else {
            WidgetUtils.setGone(holder.findView(R.id.tv_brand_desction), false);
        }
        bindProducts((ViewGroup) (holder.findView(R.id.ll_product_container)), data.getProductList());
    }

    /**
     * Makes the container hold one cell per product. A null or empty list just clears it. More
     * than 3 children, or more children than products, also clears it so the cells are rebuilt,
     * and then the missing cells are inflated. For example, 2 children and 3 products inflates 1
     * cell, while 3 children and 2 products clears the container and inflates 2.
     */
    private void bindProducts(ViewGroup product3Container, ArrayList<Product> products) {
        if (products == null || products.size() == 0) {
            product3Container.removeAllViews();
            return;
        }
        //移除多余的子视图
        if (product3Container.getChildCount() > 3) {
            product3Container.removeAllViews();
        }
        if (products.size() < product3Container.getChildCount()) {
            product3Container.removeAllViews();
        }
        //创建今后需要的子视图
        int missingCount = products.size() - product3Container.getChildCount();
        for (int i = 0; i < missingCount; i++) {//当多余的图片显示不全时，此时就需要创建多余的视图
            // The cell is inflated without a parent, so it has no layout params yet and
            // wrap_content params are created. Weight 1 then splits the strip evenly among the
            // cells.
            View brandOneProductItemView = LayoutInflater.from(context).inflate(R.layout.item_of_brand_one_product, null);
            brandOneProductItemView.setPadding(DensityUtils.dip2px(3), 0, DensityUtils.dip2px(3), 0);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) brandOneProductItemView.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            params.weight = 1;
            brandOneProductItemView.setLayoutParams(params);
            product3Container.addView(brandOneProductItemView);
        }

        //进行对应品牌的填值
        for (int i = 0; i < products.size(); i++) {
            Product product = products.get(i);

            // Each cell's parts are read by fixed child position (image, sold-out image, title,
            // price), so the cell layout must keep that order.
            CustomImageView brandProductIv = (CustomImageView) ((ViewGroup) product3Container.getChildAt(i)).getChildAt(0);
            CustomImageView brandProductSaleImg = (CustomImageView) ((ViewGroup) product3Container.getChildAt(i)).getChildAt(1);
            CustomTextView brandProductTitle = (CustomTextView) ((ViewGroup) product3Container.getChildAt(i)).getChildAt(2);
            CustomTextView brandProductPrice = (CustomTextView) ((ViewGroup) product3Container.getChildAt(i)).getChildAt(3);
            //加载图片

            ImageLoader.getInstance().display(brandProductIv, product.getImgUrl(), R.drawable.loading_product, ((CommonUtils.getScreenWidth() - DensityUtils.dip2px(32)) / 3), 1);
            // The sold-out badge is set and then hidden right away, so it does not show in this
            // row.
            brandProductSaleImg.setImageResource(R.drawable.ic_sold_out);
            WidgetUtils.setGone(brandProductSaleImg, true);
            brandProductTitle.setText(product.getTitle());
            brandProductPrice.setText(String.format(priceFormat, product.getNewPrice()));
            // onClick reads this tag back to choose which product to open.
            product3Container.getChildAt(i).setTag(product);
            product3Container.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_brand_three_product;
    }

    @Override
    public int getSpanLayoutId() {
        return R.layout.item_brand_three_product;
    }

    /**
     * The template opens in the context of the most recently bound row, which may differ from the
     * clicked view's own context.
     */
    @Override
    public void onClick(View v) {
        Product product = (Product) v.getTag();
        TemplateUtils.startTemplate(context, product.getTemplate(), product.getQuery());
    }
}
