/*
 * Backs a sliding list on the product detail page that mixes products and banners from one list of
 * BaseBean items. Each bind first resets the holder to the product layout, then branches on
 * getClassType. For "product" it fills the image, title and price. For "banner" it hides those
 * views and shows the banner layout with its background, title and description. Any other type
 * keeps the product views visible but leaves the content from the holder's previous bind. Item
 * width is recomputed from the screen width on every bind. Clicks go by position to an optional
 * ProductSlideClickListener. Until setItems is called, the count is zero.
 */
package com.calravo.purchase.microshop.productdetailnew.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;

import java.util.ArrayList;

/**
 * 商品详情页商品、Banner滑动列表
 */

public class ProductSlideAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Products and banners are told apart by getClassType. setItems stores the list as given and
     * does not notify, so callers must refresh the adapter after setting or changing it.
     */
    private ArrayList<BaseBean> items;
    private ProductSlideClickListener clickListener;

    public ProductSlideAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because inflateViewHolder only ever creates ProductSlideViewHolder
        // instances.
        bindItem((ProductSlideViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    public void setItems(ArrayList<BaseBean> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    public void bindItem(final ProductSlideViewHolder holder, final int position) {
        // configureLayout builds new params on each bind, and setItemPadding then edits them. This
        // also clears the first item's extra left margin when its holder is recycled to a later
        // position.
        configureLayout(holder.container);
        setItemPadding(holder.container, position);
        // A recycled holder may last have shown a banner, so the product views are made visible
        // and the banner hidden before branching.
        holder.productImage.setVisibility(View.VISIBLE);
        holder.titleText.setVisibility(View.VISIBLE);
        holder.priceText.setVisibility(View.VISIBLE);
        holder.imageFrame.setVisibility(View.VISIBLE);
        holder.bannerLayout.setVisibility(View.GONE);

        String classType = items.get(position).getClassType();

        // The casts rely on "product" items being Product instances and "banner" items being
        // Banner instances.
        if ("product".equals(classType)) {
            Product product = (Product) items.get(position);
            if (product == null) {
                return;
            }
            ImageLoader.getInstance().displayImage(holder.productImage, product.getImgUrl(), R.drawable.loading_product);
            holder.titleText.setText(product.getTitle());
            holder.priceText.setText(product.getNewPrice());
        } else if ("banner".equals(classType)) {
            holder.productImage.setVisibility(View.GONE);
            holder.titleText.setVisibility(View.GONE);
            holder.priceText.setVisibility(View.GONE);
            holder.imageFrame.setVisibility(View.GONE);
            holder.bannerLayout.setVisibility(View.VISIBLE);
            Banner banner = (Banner) items.get(position);
            if (banner == null) {
                return;
            }
            ImageLoader.getInstance().displayImage(holder.backgroundImage, banner.getImgUrl(), R.drawable.loading_product);
            holder.lookMoreText.setText(CommonUtils.nullToEmpty(banner.getTitle()));
            holder.productNumText.setText(CommonUtils.nullToEmpty(banner.getDescription()));
        }

        // A fresh listener captures this bind's position. clickListener is read at click time, so
        // setClickListener can be called after items are bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    /**
     * 设置容器布局属性
     */
    private void configureLayout(final LinearLayout container) {
        LinearLayout.LayoutParams params;
        int width;

        // Each item takes about 1/3.36 of the screen. On a 1080 px screen where dip2px(2.8f) gives
        // 8 px, the width is (1080 - 8) / 3.33 ≈ 321.9, cast down to 321 px.
        width = (int) ((CommonUtils.getScreenWidth() - DensityUtils.dip2px(2.8f)) / 3.33);
        params = new LinearLayout.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(params);
    }

    /**
     * 设置每个item之间的左间距
     */
    private void setItemPadding(LinearLayout container, int position) {
        // 设置左内边距
        container.setPadding(DensityUtils.dip2px(7.2f), 0, 0, 0);
        // Every position gets the same 7.2dp left padding. Only position 0 also gets a 2.8dp left
        // margin, written into the params object that configureLayout just assigned in this bind.
        if (position == 0) {
            container.setPadding(DensityUtils.dip2px(7.2f), 0, 0, 0);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
            params.leftMargin = DensityUtils.dip2px(2.8f);
        } else {
            container.setPadding(DensityUtils.dip2px(7.2f), 0, 0, 0);
        }
    }

    public ProductSlideViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout params come from configureLayout at bind
        // time rather than from the XML.
        View view = View.inflate(context, R.layout.product_detail_slid_item_view, null);
        return new ProductSlideViewHolder(view);
    }

    public void setClickListener(ProductSlideClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the row view and the position captured when the row was bound.
     */
    public interface ProductSlideClickListener {
        void onItemClick(View v, int position);
    }

    public class ProductSlideViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private CustomImageView productImage;
        private TextView titleText;
        private CustomTextView priceText;
        private RelativeLayout bannerLayout;
        private CustomImageView backgroundImage;
        private final LinearLayout imageFrame;
        private TextView lookMoreText;
        private TextView productNumText;

        public ProductSlideViewHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.container);
            productImage = (CustomImageView) itemView.findViewById(R.id.imgItemProduct);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) productImage.getLayoutParams();
            productImage.setLayoutParams(params);
            titleText = (TextView) itemView.findViewById(R.id.titleItemProductTextView);
            priceText = (CustomTextView) itemView.findViewById(R.id.newPriceItemProductTextView);
            bannerLayout = (RelativeLayout) itemView.findViewById(R.id.banner_layout);
            backgroundImage = (CustomImageView) itemView.findViewById(R.id.background_img);
            imageFrame = (LinearLayout) itemView.findViewById(R.id.frameOfImgItemProduct);
            // The banner background is a square a quarter of the screen wide minus 1dp. On a 1080
            // px screen where dip2px(1f) gives 3 px, each side is 270 - 3 = 267 px. The params are
            // changed in place before the view is attached.
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
            params2.width = CommonUtils.getScreenWidth()/4-DensityUtils.dip2px(1f);
            params2.height = params2.width;
            lookMoreText = (TextView) itemView.findViewById(R.id.look_more_text);
            productNumText = (TextView) itemView.findViewById(R.id.product_num);
        }
    }
}
