/*
 * Binds one Product into the single-product layout. It fills the title (with an oversea tag
 * drawable for abroad items), image, struck-through old price, new price, stock state, first mark
 * image, style tags and sale count. The format strings are read once in the constructor, and the
 * old and new prices share the price_mode format. The base bindView runs first, so the shared
 * click handling is attached before any field is filled.
 */
package com.calravo.purchase.app.adapter.group;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.model.StyleTag;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.TagDrawable;

import java.util.ArrayList;

public class ProductViewHandler extends BaseItemViewHandler<Product> {
    private String newPriceFormat = null;
    private String oldPriceFormat = null;
    private String saleCountFormat = null;
    private final String oneColumnSaleCountFormat;
    private Context context;

    /**
     * Runs when ViewHandlerFactory instantiates the class by reflection, so AppManager must be
     * able to supply string resources at that moment.
     */
    public ProductViewHandler() {
        newPriceFormat = AppManager.getInstance().getString(R.string.price_mode);
        oldPriceFormat = AppManager.getInstance().getString(R.string.price_mode);
        saleCountFormat = AppManager.getInstance().getString(R.string.sale_count_mode);
        oneColumnSaleCountFormat = AppManager.getInstance().getString(R.string.one_columns_sale_count_mode);
    }

    @Override
    public void bindView(ViewGroup parent, ViewHolder viewHolder, Product data, int position) {
        super.bindView(parent, viewHolder, data, position);
        // The context is cached from the root view and refreshed when a view from another context
        // is bound.
        if (context != viewHolder.getRootView().getContext()) {
            context = viewHolder.getRootView().getContext();
        }
        if (data.isAbroadModel()) {
            CommonUtils.setTextWithDrawable(
                    context,
                    context.getResources().getDrawable(R.drawable.tag_oversea),
                    data.getTitle(),
                    (TextView) viewHolder.findView(R.id.titleItemProductTextView)
            );
        } else {
            viewHolder.setText(R.id.titleItemProductTextView, data.getTitle());
        }
        ImageLoader.getInstance().displayImage((CustomImageView)viewHolder.findView(R.id.imgItemProduct), data.getImgUrl(), R.drawable.loading_product);
        ((TextView)viewHolder.findView(R.id.oldPriceItemProductTextView)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // The strike-through just above uses setFlags, which replaces the paint's other flags with
        // these two.
        viewHolder.setText(R.id.oldPriceItemProductTextView, String.format(oldPriceFormat,
                data.getOldPrice())).setText(R.id.newPriceItemProductTextView,
                String.format(newPriceFormat, data.getNewPrice()));

        // A stock of 0 shows sold-out and hides the low-stock tip. A stock of 1 to 50 shows a red
        // low-stock tip; 30 shows it and 51 does not. Any other value, including negatives, hides
        // both.
        if(data.getStock() == 0) {
            viewHolder.show(R.id.productSoldout);
            viewHolder.hide(R.id.lowStockTips);
        } else {
            viewHolder.hide(R.id.productSoldout);
            if(data.getStock() >= 1 && data.getStock() <= 50) {
                viewHolder.show(R.id.lowStockTips);
                String lowStockStr = context.getString(R.string.product_low_stock);
                Spannable spannable = new SpannableString(lowStockStr);
                // The span covers the whole string, from 0 to its length.
                spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_red)),0,lowStockStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.setText(R.id.lowStockTips, spannable);
            } else {
                viewHolder.hide(R.id.lowStockTips);
            }
        }

        // Only the first mark URL is displayed, even when the list holds several.
        if(data.getMarkList() != null && data.getMarkList().size() > 0){
            viewHolder.show(R.id.isMarkItemProduct);
            String mark = data.getMarkList().get(0);
            ImageLoader.getInstance().displayImage((CustomImageView)viewHolder.findView(R.id.isMarkItemProduct), mark);
        } else {
            viewHolder.hide(R.id.isMarkItemProduct);
        }
        ArrayList<StyleTag> tagList = data.getStyleTagList();
        if (!CommonUtils.isListEmpty(tagList)) {
            // Each tag's font and background colours are set to #FF962F before drawing, whatever
            // the data held.
            for (StyleTag tag : tagList) {
                tag.setFontColor("#FF962F");
                tag.setBackgroundColor("#FF962F");
            }
            viewHolder.show(R.id.tv_taglist);
            TagDrawable tagDrawable = new TagDrawable(0.5f, 2.0f, 9, 2.0f, 0.5f, tagList, true);
            // All tags are drawn as one drawable span placed over a single-space text.
            CommonUtils.setDrawableSpanText(context, tagDrawable, " ", (TextView) viewHolder.findView(R.id.tv_taglist), false, false);
        } else {
            viewHolder.hide(R.id.tv_taglist);
        }
        viewHolder.setText(R.id.product_is_depreciate, data.getSaleCount(saleCountFormat));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_group_one_product;
    }

    /**
     * The same layout is used for the span view.
     */
    @Override
    public int getSpanLayoutId() {
        return R.layout.item_group_one_product;
    }
}
