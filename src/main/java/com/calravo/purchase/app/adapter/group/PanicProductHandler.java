/*
 * Binds a ranked product card for the panic-buy list with a placeholder-backed image, a 1-based
 * rank tag, struck-through old price, current price and title. It also shows the description in
 * two places, a sold-out overlay and a DuringView bar with the percent of stock sold.
 */
package com.calravo.purchase.app.adapter.group;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.panicbuy.view.DuringView;

/**
 * 正在疯抢处理器
 */
public class PanicProductHandler extends BaseItemViewHandler<Product> {

    private String newPriceFormat = null;
    private String oldPriceFormat = null;

    public PanicProductHandler() {
        // Both format strings come from price_mode and are read once per handler.
        newPriceFormat = AppManager.getInstance().getString(R.string.price_mode);
        oldPriceFormat = AppManager.getInstance().getString(R.string.price_mode);
    }

    @Override
    public void bindView(ViewGroup itemParent, ViewHolder holder, Product data, int pos) {
        super.bindView(itemParent, holder, data, pos);
        ImageLoader.getInstance().loadImageWithPlaceholder((CustomImageView) holder.findView(R.id.product_icon), data.getImgUrl(), R.drawable.loading_product_of_panic);
        // The rank is the adapter position plus one, so position 0 shows "1".
        holder.setText(R.id.left_pos_tag, "" + (pos + 1));

        ((CustomTextView) holder.findView(R.id.old_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        holder.setText(R.id.old_price, String.format(oldPriceFormat, data.getOldPrice()));
        holder.setText(R.id.new_price, String.format(newPriceFormat, data.getNewPrice()));


        // The same description drives two views. When it is empty, stock_num goes INVISIBLE and
        // keeps its space, while product_desc_title goes GONE and frees it.
        if (!StringUtils.isEmpty(data.getDescription())) {
            holder.findView(R.id.stock_num).setVisibility(View.VISIBLE);
            holder.setText(R.id.stock_num, data.getDescription());
        } else {
            holder.findView(R.id.stock_num).setVisibility(View.INVISIBLE);
            holder.setText(R.id.stock_num, "");
        }

        holder.setText(R.id.topTextView, data.getTitle());
        if (!TextUtils.isEmpty(data.getDescription())) {
            holder.setText(R.id.product_desc_title, data.getDescription());
            holder.findView(R.id.product_desc_title).setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.product_desc_title).setVisibility(View.GONE);
        }

        if (data.isSellOut()) {
            holder.show(R.id.productSoldout);
        } else {
            holder.hide(R.id.productSoldout);
        }

        DuringView dv = (DuringView) holder.findView(R.id.during_view);

        // setData runs before the state branch below sets the label, colors and progress.
        dv.setData(pos, data);
        if (data.isSellOut()) {
            dv.setSelectedState(true);
            dv.animateProgress(0, true, "已抢光");
            dv.setTextPaintColor(R.color.color_f7f7f7);
            dv.setLeftBackGroundDrawable(R.drawable.sell_out_progressbar_color, R.color.color_c5c5c5);
        } else {
            // Integer percent of stock sold, so 45 sold of 60 gives 4500 / 60 = 75. Zero stock
            // yields 0 without dividing.
            dv.animateProgress((data.getStock() == 0 ? 0 : Integer.parseInt(data.getSaleCount()) * 100 / data.getStock()), false, "");
            dv.setSelectedState(false);
            dv.setTextPaintColor(R.color.color_666666);
            // Same logic as InterestingProductHandler, but the unsold bar uses color_FF2054
            // instead of color_red.
            dv.setLeftBackGroundDrawable(R.drawable.default_progressbar_color, R.color.color_FF2054);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_panicbuy_during_brandsome_product;
    }

    @Override
    public int getSpanLayoutId() {
        return R.layout.item_panicbuy_during_brandsome_product;
    }
}
