/*
 * Binds products into a two-column grid of recycled item views. The constructor asks the template
 * base for two columns. Each getItemView call then inflates or reuses a cell and fills the title
 * and the three formatted numbers. It pads the image on the side facing the neighbouring cell and
 * passes the image URL to the shared image loader with a loading placeholder.
 */
package com.calravo.purchase.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.buy.adapter.TemplateAdapter;

public class ProductGridAdapter extends TemplateAdapter<Product> {

    /**
     * All three formats are reloaded from AppManager string resources at the start of every
     * getItemView call, so their initial null is never used by String.format.
     */
    private String newPriceFormat = null;
    private String oldPriceFormat = null;
    private String saleCountFormat = null;

    public ProductGridAdapter(Context context) {
        super(context);
        this.setColumns(2);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        newPriceFormat = AppManager.getInstance().getString(R.string.price_mode);
        oldPriceFormat = AppManager.getInstance().getString(R.string.price_mode);
        saleCountFormat = AppManager.getInstance().getString(R.string.sale_count_mode);
        ProductViewHolder holder;
        // A new cell is inflated against the parent without attaching it, so the parent's layout
        // params apply while the adapter still returns the view itself. The looked-up views are
        // cached in a holder stored as the tag, so recycled cells skip the findView calls.
        if (convertView == null) {
            holder = new ProductViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_group_two_product, parent, false);
            ViewFinder finder = new ViewFinder(convertView);
            holder.image = (CustomImageView) finder.findView(R.id.imgItemProduct);
            holder.title = (TextView) finder.findView(R.id.titleItemProductTextView);
            holder.newPrice = (TextView) finder.findView(R.id.newPriceItemProductTextView);
            holder.oldPrice = (TextView) finder.findView(R.id.productOldPrice);
            // setFlags replaces the paint's flags with exactly anti-aliasing plus strike-through.
            // It is done once per inflated cell, and recycled cells keep the same paint, so the
            // old price stays struck through.
            holder.oldPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.saleCount = (TextView) finder.findView(R.id.productSaleCount);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder)convertView.getTag();
        }
        // A null product leaves a recycled cell showing the previous product's text and image.
        Product product = items.get(position);
        if (product != null) {
            holder.title.setText(CommonUtils.nullToEmpty(product.getTitle()));
            holder.newPrice.setText(String.format(newPriceFormat, product.getNewPrice()));
            holder.oldPrice.setText(String.format(oldPriceFormat, product.getOldPrice()));
            holder.saleCount.setText(String.format(saleCountFormat, product.getSaleCount()));
            // Odd positions get the gap on the left and even positions on the right. For example,
            // position 3 gets space_5_dp of left padding and position 4 gets it on the right.
            if(position%2 != 0){
                holder.image.setPadding(context.getResources().getDimensionPixelSize(R.dimen.space_5_dp), 0, 0, 0);
            } else {
                holder.image.setPadding(0, 0, context.getResources().getDimensionPixelSize(R.dimen.space_5_dp), 0);
            }
            ImageLoader.getInstance().displayImage(holder.image, product.getImgUrl(),
                    R.drawable.loading_product, 1, 2, 1);
        }
        return convertView;
    }

    /**
     * ListView中数据的一项ViewHolder(封装convertView)
     */
    class ProductViewHolder {
        CustomImageView image;
        TextView title;
        TextView newPrice;
        TextView oldPrice;
        TextView saleCount;
    }
}
