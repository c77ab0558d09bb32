/*
 * Shows a feed's products as fixed-width cards. onCreateViewHolder inflates a card and sets its
 * width from the screen width and the product count. onBindViewHolder fills the image, price and
 * title, and adds a click handler. The handler records analytics events and opens the product
 * through TemplateUtils using the item's template and query. A null product list counts as empty.
 */
package com.calravo.purchase.social.feed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.model.Sex;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.List;

public class FeedProductAdapter extends RecyclerView.Adapter {

    private List<Product> products;
    private Context context;
    private String sourcePage;

    /**
     * Holds the three views found once per inflated card, so binding does not search the layout
     * again.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        CustomImageView image;
        CustomTextView name;
        CustomTextView price;

        public ProductViewHolder(View itemView) {
            super(itemView);
            image = (CustomImageView) itemView.findViewById(R.id.img_product);
            name = (CustomTextView) itemView.findViewById(R.id.feedlist_product_name);
            price = (CustomTextView) itemView.findViewById(R.id.feedlist_product_price);
        }
    }

    public FeedProductAdapter(Context context, List<Product> products, String sourcePage) {
        this.context = context;
        this.products = products;
        this.sourcePage = sourcePage;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProductHolder(parent, viewType);
    }

    public ProductViewHolder createProductHolder(ViewGroup parent, int viewType) {
        // The card is inflated without a parent, so its XML root layout params are dropped; the
        // LinearLayout params below set the width and height instead.
        View view = LayoutInflater.from(context).inflate(R.layout.item_feedlist_product_view, null);
        int itemSize = 0;
        // With more than two products the width is (screen width - 30dp) / 2.2, otherwise it is /
        // 2. For example, on a 1080px screen where 30dp is 90px, that gives 990 / 2.2 = 450px or
        // 990 / 2 = 495px.
        if (products != null && products.size() > 2) {
            itemSize = (int) ((CommonUtils.getScreenWidth() - DensityUtils.dip2px(30.0F)) / 2.2);
        } else {
            itemSize = (CommonUtils.getScreenWidth() - DensityUtils.dip2px(30.0F)) / 2;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemSize, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProductHolder((ProductViewHolder) holder, position);
    }

    public void bindProductHolder(ProductViewHolder holder, int position) {
        // A null list or a null entry returns before any view is touched, so a recycled holder
        // keeps its previous content.
        final Product item = products == null ? null : products.get(position);
        if (item == null) {
            return;
        }
        ImageLoader.getInstance().display(holder.image, item.getImgUrl(), R.drawable.loading_product);
        // The price text is the rmb_symbol string followed by the string form of getNewPrice.
        holder.price.setText(context.getResources().getString(R.string.rmb_symbol) + item.getNewPrice());
        holder.name.setText(item.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_total_buy");
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_total_buy_pictag_home");
                // Two events are always sent first. A third is then chosen by the stored sex:
                // SEX_BOY picks the male event, and any other value picks the female one.
                if (AppPreferences.getInstance().getSex(CalravoApplication.getAppContext()) == Sex.SEX_BOY) {
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_total_buy_male");
                } else {
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_total_buy_female");
                }
                // sourcePage comes from the constructor, and "LIST_PRODUCT" is passed alongside it
                // on every click.
                TemplateUtils.startTemplate(context, item.getTemplate(), item.getQuery(), sourcePage, "LIST_PRODUCT");
            }
        });

    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }
}
