/*
 * Binds one product into a full-width row. The row shows the title with an optional oversea or
 * style-tag drawable, the image, a struck-through old price, the new price, stock state, the first
 * mark image and the sale count. The format strings are read once in the constructor, while each
 * bind sets these views again so reused rows carry nothing over.
 */
package com.calravo.purchase.app.adapter.group;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.model.StyleTag;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.TagDrawable;

import java.util.ArrayList;

public class SingleProductViewHandle extends BaseItemViewHandler <Product> {

    private Context                        context;
    
    private String newPriceFormat = null;   
    private String oldPriceFormat = null;
    private String saleCountFormat = null;
    
    /**
     * Unlike the two-column handlers, this one fetches the three formats once, here; the sale
     * count uses category_sale_count_mode.
     */
    public SingleProductViewHandle() {
        this.newPriceFormat = AppManager.getInstance().getString(R.string.price_mode);
        
        this.oldPriceFormat = AppManager.getInstance().getString(R.string.price_mode);

        this.saleCountFormat = AppManager.getInstance().getString(R.string.category_sale_count_mode);
    }
    
    @Override
    public void bindView(ViewGroup parent, ViewHolder holder, Product item, int position){
        super.bindView(parent, holder, item, position);

        // The context follows the holder being bound.
        if (context != holder.getRootView().getContext()) {
            context = holder.getRootView().getContext();
        }

        
        // Oversea items show the tag_oversea drawable with the title through setTextWithDrawable,
        // and other items get plain title text.
        if (item.isAbroadModel()) {

            CommonUtils.setTextWithDrawable(context, context.getResources().getDrawable(R.drawable.tag_oversea), item.getTitle(),
                    (TextView) holder.findView(R.id.titleItemProductTextView));

        }else{

            holder.setText(R.id.titleItemProductTextView, item.getTitle());
        }
        ImageLoader.getInstance().loadImage((CustomImageView) holder.findView(R.id.imgItemProduct), item.getImgUrl(), R.drawable.loading_product);
        ((TextView)holder.findView(R.id.oldPriceItemProductTextView)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        holder.setText(R.id.oldPriceItemProductTextView, String.format(oldPriceFormat, item.getOldPrice()));
        holder.setText(R.id.newPriceItemProductTextView, String.format(newPriceFormat, item.getNewPrice()));
        
        // Stock 0 shows sold-out and hides the low-stock tip. Stock 1 to 50 hides sold-out and
        // shows the tip in red. Stock above 50 or below 0 hides both. For example, stock 12 shows
        // the tip and stock 51 does not.
        if(item.getStock() == 0) {
            holder.show(R.id.productSoldout);
            holder.hide(R.id.lowStockTips);
        } else {
            holder.hide(R.id.productSoldout);
            if (item.getStock() >= 1 && item.getStock() <= 50 ) {
                holder.show(R.id.lowStockTips);
                String strTips = context.getString(R.string.product_low_stock);
                Spannable strLowStockTips = new SpannableString(strTips);
                // The red span covers the whole tip text, from 0 to its length.
                strLowStockTips.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_red)), 0, strTips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.lowStockTips, strLowStockTips);
            }else{
                holder.hide(R.id.lowStockTips);
            }
        }

        // Only the first mark URL is loaded, and a null or empty list hides the mark view.
        if (item.getMarkList() != null && item.getMarkList().size() > 0) {
            holder.show(R.id.isMarkItemProduct);
            String url = item.getMarkList().get(0);
            ImageLoader.getInstance().loadImage((CustomImageView) holder.findView(R.id.isMarkItemProduct), url);
        }else{
            holder.hide(R.id.isMarkItemProduct);
        }
        
        final ArrayList<StyleTag> styleTags = item.getStyleTagList();
        LinearLayout ll_tag = (LinearLayout) holder.findView(R.id.ll_tag);
        // Runs after the title block above and writes the same title view again, this time with a
        // TagDrawable built from the tags. With no tags, the earlier title stays.
        if (!CollectionUtils.isEmpty(styleTags)){

            CommonUtils.setTextWithDrawable(context, new TagDrawable(styleTags), item.getTitle(),
                    (TextView) holder.findView(R.id.titleItemProductTextView));

        }

        // getSaleCount receives the category sale-count format read in the constructor.
        holder.setText(R.id.productSaleCount, item.getSaleCount(saleCountFormat));
    }

	@Override
	public int getLayoutId() {
		return R.layout.item_group_one_product;
	}

    @Override
    public int getSpanLayoutId() {
        return R.layout.item_group_one_product;
    }
    
}
