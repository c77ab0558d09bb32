/*
 * Binds a product into one cell of a two-column grid. The cell shows the title with an optional
 * oversea tag, the new price, stock state, the first mark and the sale text, then gets side
 * margins from the position's parity and its image. The old-price view is hidden on every bind,
 * and the three format strings are re-read from AppManager on each bind.
 */
package com.calravo.purchase.app.adapter.group;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;

public class TwoColumnProductViewHandle extends BaseItemViewHandler <Product> {

    private Context context;

    private String newPriceFormat = null;

    private String oldPriceFormat = null;

    private String saleCountFormat = null;

    @Override
    public void bindView(ViewGroup parent, ViewHolder holder, Product item, int position) {
        super.bindView(parent, holder, item, position);
        // Refreshed whenever a holder from another context is bound; the oversea branch and the
        // low-stock tip read resources from it.
        if (context != holder.getRootView().getContext()) {
            context = holder.getRootView().getContext();
        }
        newPriceFormat = AppManager.getInstance().getString(R.string.price_mode);

        oldPriceFormat = AppManager.getInstance().getString(R.string.price_mode);

        saleCountFormat = AppManager.getInstance().getString(R.string.sale_count_mode);


        // Oversea items get the tag_oversea drawable with the title, and other items get plain
        // text.
        if (item.isAbroadModel()) {

            CommonUtils.setTextWithDrawable(context, context.getResources().getDrawable(R.drawable.tag_oversea), CommonUtils.nullToEmpty(item.getTitle()),
                    (TextView) holder.findView(R.id.titleItemProductTextView));

        }else {
            holder.setText(R.id.titleItemProductTextView, CommonUtils.nullToEmpty(item.getTitle()));
        }
        TextView text = (TextView) holder.findView(R.id.newPriceItemProductTextView);
        text.setText(String.format(newPriceFormat, item.getNewPrice()));
        // The old-price view is passed to WidgetUtils.setGone with true on every bind, and no old
        // price is written.
        WidgetUtils.setGone(holder.findView(R.id.productOldPrice), true);

        // Stock 0 shows sold-out, and 1 to 50 shows the low-stock tip in red. Any other value,
        // including negatives, hides both. For example, stock 50 shows the tip and stock 51 hides
        // it.
        if (item.getStock() == 0) {
            holder.show(R.id.productSoldout);
            holder.hide(R.id.lowStockTips);
        } else {
            holder.hide(R.id.productSoldout);
            if (item.getStock() >= 1 && item.getStock() <= 50) {
                holder.show(R.id.lowStockTips);
                String strTips = context.getString(R.string.product_low_stock);
                Spannable strLowStockTips = new SpannableString(strTips);
                strLowStockTips.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_red)), 0, strTips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.lowStockTips, strLowStockTips);
            }else{
                holder.hide(R.id.lowStockTips);
            }
        }

        // A mark list that isListEmpty accepts hides the mark view; otherwise its first URL is
        // loaded.
        if (!CommonUtils.isListEmpty(item.getMarkList())) {
            holder.show(R.id.isMarkItemProduct);
            String url = item.getMarkList().get(0);
            ImageLoader.getInstance().loadImage((CustomImageView) holder.findView(R.id.isMarkItemProduct), url);
        }else{
            holder.hide(R.id.isMarkItemProduct);
        }
        // getSale() is used when it is not empty; otherwise getSaleCount formats the count with
        // sale_count_mode.
        holder.setText(R.id.productSaleCount, StringUtils.isEmpty(item.getSale())?item.getSaleCount(saleCountFormat):item.getSale());


        // Odd positions get margins of 3 left, 5 top and 5 right, and even positions get 5 left, 5
        // top and 3 right, with bottom 0. Side by side, cells 0 and 1 leave 3 + 3 between them.
        // The params are changed in place and set back so the margins apply, and the cast requires
        // the cell to sit in a RelativeLayout.
        if(position % 2 != 0){
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)holder.findView(R.id.ll_two_columns_product).getLayoutParams();
            layoutParams.setMargins(DensityUtils.dip2px(3), DensityUtils.dip2px(5), DensityUtils.dip2px(5), 0);
            holder.findView(R.id.ll_two_columns_product).setLayoutParams(layoutParams);
        }else {
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)holder.findView(R.id.ll_two_columns_product).getLayoutParams();
            layoutParams.setMargins(DensityUtils.dip2px(5), DensityUtils.dip2px(5), DensityUtils.dip2px(3), 0);
            holder.findView(R.id.ll_two_columns_product).setLayoutParams(layoutParams);
        }

        ImageLoader.getInstance().loadImage((CustomImageView) holder.findView(R.id.imgItemProduct), item.getImgUrl(),
                R.drawable.loading_product, 30, 2, 1);
    }
    @Override
    public int getLayoutId() {
        return R.layout.item_group_two_product;
    }

    @Override
    public int getSpanLayoutId() {
        return R.layout.item_group_two_product;
    }
}
