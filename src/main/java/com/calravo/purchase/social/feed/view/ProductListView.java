/*
 * A vertical list of product rows under a feed item, each showing price and name and, in style 2,
 * a picture. Rows live in ProductViewHolder objects keyed by position. The first bind() inflates
 * three, and later binds reuse them, creating more only when a list is longer. Every bind hides
 * all rows, then fills and shows one row per non-null product, hiding the divider under the last
 * index. Tapping a row logs analytics events, including one chosen by the stored sex preference,
 * and opens the product through TemplateUtils with the latest source and a list or detail tag.
 */
package com.calravo.purchase.social.feed.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.model.Sex;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.List;

public class ProductListView extends LinearLayout {


    /**
     * Rows by list index; the holder at index i always shows products.get(i), so a null product
     * leaves its row hidden as a gap.
     */
    private SparseArrayCompat<ProductViewHolder> holders = new SparseArrayCompat<>();
    /**
     * Read when a row is clicked, so clicks use the source passed to the most recent bind.
     */
    private String source;
    /**
     * Guards ensureHolders so the first three rows are built once per view.
     */
    private boolean initialized;

    public ProductListView(Context context) {
        super(context);
        init();
    }

    public ProductListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ProductListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProductListView(Context context, AttributeSet attrs,
                           int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    /**
     * style 为 2 时显示带图片的商品项, 为 1 时显示简单商品项
     */
    public void bind(List<Product> products, int style, String source) {
        // Runs before the empty check, so even an empty first call builds three hidden rows in
        // that call's style; rows keep the layout they were inflated with, so the first call's
        // style decides those rows for every later call.
        ensureHolders(style);

        this.source = source;

        if (products == null || products.size() == 0) {
            WidgetUtils.setGone(this, true);
        } else {
            WidgetUtils.setGone(this, false);

            resetChildVisibility();

            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);


                if (product == null) {
                    continue;
                }
                boolean hasDivider;

                // Only the last index loses its divider. Example: three products give dividers
                // under rows 0 and 1 and none under row 2; if the last product is null it is
                // skipped and row 1 keeps its divider.
                if (i == products.size() - 1) {
                    hasDivider = false;
                } else {
                    hasDivider = true;
                }

                // Indexes past the rows built so far get a new row appended in the current style.
                ProductViewHolder holder = holders.get(i);
                if (holder == null) {
                    holder = createHolder(style, i);
                }

                if (style == 2) {
                    bindImageItem(holder, product, hasDivider);

                } else if (style == 1) {
                    bindSimpleItem(holder, product, hasDivider);
                }

                WidgetUtils.setGone(holder.root, false);
            }
        }
    }

    /**
     * 确保Holders都被创建
     *
     * @param style
     */
    private void ensureHolders(int style) {
        if (!initialized) {
            for (int i = 0; i < 3; i++) {
                ProductViewHolder holder = createHolder(style, i);
                holders.put(i, holder);
            }
            initialized = true;
        }
    }

    /**
     * Inflating with a null parent drops the layout root's layout_ attributes, so addView gives
     * the row LinearLayout's default params. Style 2 rows also get the image and a fake-bold
     * price, while style 1 rows leave imageView null.
     */
    @NonNull
    private ProductViewHolder createHolder(int style, int position) {
        ProductViewHolder holder = new ProductViewHolder();
        if (style == 2) {

            holder.root = View.inflate(getContext(), R.layout.social_product_item, null);
            holder.priceView = (TextView) holder.root.findViewById(R.id.ctv_product_price);
            holder.priceView.getPaint().setFakeBoldText(true);
            holder.nameView = (TextView) holder.root.findViewById(R.id.ctv_product_name);
            holder.imageView = (CustomImageView) holder.root.findViewById(R.id.ctv_product_image);
            holder.divider = holder.root.findViewById(R.id.white_divider);

        } else if (style == 1) {

            holder.root = View.inflate(getContext(),
                    R.layout.social_product_item_simple, null);
            holder.priceView = (TextView) holder.root.findViewById(R.id.ctv_product_price);
            holder.nameView = (TextView) holder.root.findViewById(R.id.ctv_product_name);
            holder.divider = holder.root.findViewById(R.id.white_divider);

        }
        WidgetUtils.setGone(holder.root, true);

        // The holder is registered here, so the put in ensureHolders stores the same object a
        // second time.
        holders.put(position, holder);

        addView(holder.root);

        return holder;
    }

    /**
     * Hides every child not already GONE; bind shows again only the rows it fills, so rows left
     * from a longer earlier list stay hidden.
     */
    private void resetChildVisibility() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view != null && view.getVisibility() != View.GONE) {
                WidgetUtils.setGone(view, true);
            }
        }
    }

    /**
     * The price text is the rmb_symbol string directly followed by getNewPrice(), with no space;
     * e.g. a price of 99 yields the symbol then 99.
     */
    private void bindSimpleItem(ProductViewHolder holder, final Product product, boolean hasDivider) {
        holder.priceView.setText(getResources().getString(R.string.rmb_symbol) + product.getNewPrice());
        holder.nameView.setText(product.getTitle());

        if (hasDivider) {
            WidgetUtils.setGone(holder.divider, false);
        } else {
            WidgetUtils.setGone(holder.divider, true);
        }

        holder.root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Simple rows log the feed-home and total-buy events, plus a male or female event
                // chosen by whether the stored sex equals SEX_BOY; the launch is tagged
                // LIST_PRODUCT.
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_total_buy_feed_home");
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_total_buy");
                if (AppPreferences.getInstance().getSex(CalravoApplication.getAppContext()) == Sex.SEX_BOY) {
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_total_buy_male");
                } else {
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_total_buy_female");
                }
                TemplateUtils.startTemplate(getContext(),
                        product.getTemplate(),
                        product.getQuery(), source, "LIST_PRODUCT");
            }
        });

    }

    /**
     * Like bindSimpleItem, but it also loads the product image with loading_product shown
     * meanwhile, logs the picdet event and tags the launch DETAIL_PRODUCT. It uses
     * holder.imageView, which only style 2 holders have.
     */
    private void bindImageItem(final ProductViewHolder holder, final Product product, boolean hasDivider) {
        holder.priceView.setText(getResources().getString(R.string.rmb_symbol) + product.getNewPrice());
        holder.nameView.setText(product.getTitle());
        ImageLoader.getInstance().display(holder.imageView, product.getImgUrl(), R.drawable.loading_product);
        if (hasDivider) {
            WidgetUtils.setGone(holder.divider, false);
        } else {
            WidgetUtils.setGone(holder.divider, true);
        }
        holder.root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_total_buy");
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_total_buy_feed_picdet");
                if (AppPreferences.getInstance().getSex(CalravoApplication.getAppContext()) == Sex.SEX_BOY) {
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_total_buy_male");
                } else {
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_total_buy_female");
                }
                TemplateUtils.startTemplate(getContext(),
                        product.getTemplate(),
                        product.getQuery(), source, "DETAIL_PRODUCT");
            }
        });
    }

    /**
     * Views of one row, filled by createHolder; imageView stays null for style 1 rows, and divider
     * visibility is set again on every bind.
     */
    public class ProductViewHolder {
        View root;
        TextView priceView;
        TextView nameView;
        CustomImageView imageView;
        View divider;
    }
}
