/*
 * Shows recommended products (Love items) in a RecyclerView. Each row has a quarter-screen square
 * image, a title and a formatted price. The title is the cn title alone, or, when a title prefix
 * exists, the prefix coloured red through an HTML font tag followed by the cn title. Prices go
 * through one PriceFormatter built from the context in the constructor. Clicks report the
 * bind-time position to an optional RecommendClickListener. The list is installed with setItems
 * and counts as empty while null.
 */
package com.calravo.purchase.microshop.productdetailnew.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Love;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.productdetailnew.PriceFormatter;

import java.util.ArrayList;

/**
 * 猜你喜欢列表
 */

public class RecommendAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * setItems stores the list by reference without notifying, so callers must refresh the adapter
     * themselves.
     */
    private ArrayList<Love> items;
    private RecommendClickListener clickListener;
    private PriceFormatter formatter;

    public RecommendAdapter(Context context) {
        this.context = context;
        this.formatter = new PriceFormatter(this.context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because inflateViewHolder only creates RecommendViewHolder instances.
        bindItem((RecommendViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    public void setItems(ArrayList<Love> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    /**
     * A null item clears the image, title, price and click listener of the recycled holder.
     */
    public void bindItem(final RecommendViewHolder holder, final int position) {
        Love love = items.get(position);

        if (love != null) {
            ImageLoader.getInstance().displayImage(holder.image, love.getImage_url_head(), R.drawable.loading_product);
            if (TextUtils.isEmpty(love.getTitle_prefix())) {
                holder.titleText.setText(CommonUtils.nullToEmpty(love.getCn_title()));
            } else {
                // Only the prefix is wrapped in the #DF3130 colour. The cn title is appended as
                // is, so Html.fromHtml parses any markup inside it as well.
                CharSequence title = Html.fromHtml(CommonUtils.wrapWithColorFont(love.getTitle_prefix(), "#DF3130") +
                        CommonUtils.nullToEmpty(love.getCn_title()));
                holder.titleText.setText(title);
            }
            // A null sales price becomes an empty string before it reaches the formatter.
            CharSequence priceString = formatter.formatPrice(CommonUtils.nullToEmpty(love.getSales_price()));
            holder.priceText.setText(priceString);

            // A new listener per bind captures this position. clickListener is read at click time,
            // so it may be set after binding.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(holder.itemView, position);
                    }
                }
            });
        } else {
            ImageLoader.getInstance().displayImage(holder.image, null, R.drawable.loading_product);
            holder.titleText.setText("");
            holder.priceText.setText("");
            holder.itemView.setOnClickListener(null);
        }
    }

    public RecommendViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.product_detail_recommend_simple_item_view, null);
        return new RecommendViewHolder(view);
    }

    public void setClickListener(RecommendClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface RecommendClickListener {
        void onItemClick(View v, int position);
    }

    public class RecommendViewHolder extends RecyclerView.ViewHolder {
        private CustomImageView image;
        private TextView titleText;
        private TextView priceText;

        public RecommendViewHolder(View itemView) {
            super(itemView);

            image = (CustomImageView) itemView.findViewById(R.id.imgItemProduct);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
            // Each side is a quarter of the screen width, for example 270 px on a 1080 px screen.
            // It is set on the XML params before the view is attached.
            params.width = params.height = CommonUtils.getScreenWidth() / 4;
            image.setLayoutParams(params);
            titleText = (TextView) itemView.findViewById(R.id.titleItemProductTextView);
            priceText = (TextView) itemView.findViewById(R.id.newPriceItemProductTextView);
        }
    }
}
