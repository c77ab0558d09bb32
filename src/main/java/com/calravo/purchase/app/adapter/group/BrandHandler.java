/*
 * Renders a brand card with its logo, title, description and sales line, then fills a product
 * strip with one inflated view per product. Each product image and its sold-out overlay carry the
 * Product as the default tag and the Brand under the tv_brand_name key. onClick reads both tags to
 * send the brand's stat events and open the product's template. The two format strings are read
 * once in the constructor. The context used for inflating and for opening templates is the one
 * from the most recently bound holder.
 */
package com.calravo.purchase.app.adapter.group;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Brand;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;

/**
 * 抢购品牌及其商品的处理器
 */
public class BrandHandler extends BaseItemViewHandler<Brand> implements View.OnClickListener {

    /**
     * Replaced in bindView whenever the bound holder's root view has a different context;
     * bindProducts inflates with it and onClick starts templates with it.
     */
    private Context context;
    /**
     * Overwritten on every bind before bindProducts runs, so the brand tagged onto each product
     * view is the one being bound, not an earlier one.
     */
    private Brand brand;
    private String saleCountFormat = null;
    private String priceFormat = null;

    public BrandHandler() {
        // Both format strings are fetched once per handler; saleCountFormat receives the raw
        // sale-count string and priceFormat the old price string.
        saleCountFormat = AppManager.getInstance().getString(R.string.sale_count_mode);
        priceFormat = AppManager.getInstance().getString(R.string.price_mode);
    }

    /**
     * context comes from the holder last bound. brand keeps the last bound Brand, and
     * each product view carries its own brand, whose stat list onClick reads.
     */
    @Override
    public void bindView(ViewGroup itemParent, ViewHolder holder, Brand data, int pos) {
        if (context != holder.getRootView().getContext()) {
            this.context = holder.getRootView().getContext();
        }

        this.brand = data;
        // brand icon
        ImageLoader.getInstance().loadImage((CustomImageView) holder.findView(R.id.iv_brand_icon), data.getLogoUrl());
        // brand name
        holder.setText(R.id.tv_brand_name, data.getTitle());
        // brand desction
        holder.setText(R.id.tv_brand_desction, data.getDescription());
        // brand sales
        String brandSale = data.getSaleCount();
        // The sales line is filled only when the count parses to a non-zero int. Otherwise it is
        // set to an empty string so a reused holder does not keep the previous brand's text.
        if (hasSales(brandSale)) {
            holder.setText(R.id.tv_brand_sales, String.format(saleCountFormat, data.getSaleCount()));
        } else {
            holder.setText(R.id.tv_brand_sales, "");
        }
        // product container
        bindProducts((ViewGroup) holder.findView(R.id.ll_product_container), data.getProductList());
    }

    /**
     * Returns true only for a non-empty string that Integer.parseInt accepts and that is not zero.
     * "12" and "-3" give true, while "0", "1.5" or "abc" give false; the last two throw in the
     * parse, the exception is caught and has stays false.
     */
    private boolean hasSales(String sale) {
        boolean has = false;
        if (!StringUtils.isEmpty(sale)) {
            try {
                int num = Integer.parseInt(sale);
                has = (num != 0);
            } catch (Exception e) {
            }
        }

        return has;
    }

    /**
     * A null or empty list leaves the container as it is. The container is cleared when it has
     * more than three children or more children than products. It is then cleared again and one
     * view is inflated for every product in the list.
     */
    private void bindProducts(ViewGroup container, ArrayList<Product> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        if (container.getChildCount() > 3) {
            container.removeAllViews();
        }

        if (list.size() < container.getChildCount()) {
            container.removeAllViews();
        }

        container.removeAllViews();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            // Inflated with a null parent and then added to the container, so the strip is rebuilt
            // from new views on every bind rather than reusing children.
            View view = LayoutInflater.from(context).inflate(R.layout.item_of_panic_brand_product, null);
            CustomImageView product_img = (CustomImageView) view.findViewById(R.id.iv_panic_product);
            CustomImageView product_sale_out_img = (CustomImageView) view.findViewById(R.id.iv_product_sale_out);
            CustomTextView product_price = (CustomTextView) view.findViewById(R.id.tv_product_price);
            CustomTextView product_price_old = (CustomTextView) view.findViewById(R.id.tv_product_original_price);
            container.addView(view);
            // 商品
            Product product = list.get(i);
            // Each image width is a third of the screen width less 20dp, with ratio 1.0. For
            // example, a 1080px screen at density 3 gives (1080 - 60) / 3 = 340px.
            ImageLoader.getInstance().loadImageWithWidth(product_img, product.getImgUrl(), R.drawable.loading_product, (CommonUtils.getScreenWidth() - DensityUtils.dip2px((float) 20)) / 3, 1.0F);
            product_sale_out_img.setImageResource(R.drawable.ic_sold_out);
            // sale state
            if (product.isSellOut()) {
                // setGone is passed false for sold-out products and true otherwise, so the
                // ic_sold_out overlay's visibility follows isSellOut on every rebind.
                WidgetUtils.setGone(product_sale_out_img, false);
            } else {
                WidgetUtils.setGone(product_sale_out_img, true);
            }

            // new price
            product_price.setText(product.getNewPrice());
            // old price
            product_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // The old price goes through priceFormat, while the new price is set unformatted.
            product_price_old.setText(String.format(priceFormat, product.getOldPrice()));

            // The product image and the sold-out overlay both get the same two tags and this
            // listener, so a tap on either reaches onClick. R.id.tv_brand_name serves only as a
            // tag key here.
            product_img.setTag(product);
            product_img.setTag(R.id.tv_brand_name, brand);
            product_img.setOnClickListener(this);
            product_sale_out_img.setTag(product);
            product_sale_out_img.setTag(R.id.tv_brand_name, brand);
            product_sale_out_img.setOnClickListener(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_panicbuy_brand_three_product;
    }

    @Override
    public int getSpanLayoutId() {
        return R.layout.item_panicbuy_brand_three_product;
    }

    /**
     * Tracks each event in the tapped product's brand list, then opens the tapped product's template.
     */
    @Override
    public void onClick(View v) {
        Product product = (Product) v.getTag();
        Brand brand = (Brand) v.getTag(R.id.tv_brand_name);
        // A brand with a null or empty stat list sends no events, but the template is still
        // opened.
        if (brand != null && !CollectionUtils.isEmpty(brand.getUmengList())) {
            for (String temp : brand.getUmengList()) {
                UmengStat.trackEvent(v.getContext(), temp);
            }
        }

        // Uses the handler's context field, which holds the context of the last bound holder,
        // rather than the tapped view's context.
        TemplateUtils.startTemplate(context, product.getTemplate(), product.getQuery());
    }

}
