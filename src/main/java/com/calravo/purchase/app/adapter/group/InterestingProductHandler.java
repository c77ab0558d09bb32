/*
 * Binds a product card for the trending list with its image, struck-through old price, current
 * price and title. It also sets an optional description line, sold-out styling and a DuringView
 * progress bar showing the share of stock sold.
 */
package com.calravo.purchase.app.adapter.group;

import android.graphics.Paint;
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
 * 正在疯抢的商品处理器
 */
public class InterestingProductHandler extends BaseItemViewHandler<Product> {

    private String newPriceFormat = null;
    private String oldPriceFormat = null;

    public InterestingProductHandler() {
        // Both formats come from the same price_mode string, read once when the handler is built.
        newPriceFormat = AppManager.getInstance().getString(R.string.price_mode);
        oldPriceFormat = AppManager.getInstance().getString(R.string.price_mode);
    }

    @Override
    public void bindView(ViewGroup itemParent, ViewHolder holder, Product data, int pos) {
        super.bindView(itemParent, holder, data, pos);

        ImageLoader.getInstance().loadImage((CustomImageView) holder.findView(R.id.product_icon), data.getImgUrl());
        // 原价
        ((CustomTextView) holder.findView(R.id.old_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // old_price is formatted through oldPriceFormat after its paint flags were replaced with
        // strike-through plus anti-aliasing.
        holder.setText(R.id.old_price, String.format(oldPriceFormat, data.getOldPrice()));
        // 现价
        holder.setText(R.id.new_price, String.format(newPriceFormat, data.getNewPrice()));

        // A non-empty description shows stock_num with that text. Otherwise stock_num is cleared
        // and made INVISIBLE, which keeps its space in the layout.
        if (!StringUtils.isEmpty(data.getDescription())) {
            holder.findView(R.id.stock_num).setVisibility(View.VISIBLE);
            holder.setText(R.id.stock_num, data.getDescription());
        } else {
            holder.findView(R.id.stock_num).setVisibility(View.INVISIBLE);
            holder.setText(R.id.stock_num, "");
        }

        holder.setText(R.id.middle_text, data.getTitle());
        // Both branches set the overlay visibility and colors, so a reused holder never keeps the
        // other state's styling.
        if (data.isSellOut()) {
            holder.show(R.id.productSoldout);
            holder.setTextColor(R.id.new_price, R.color.color_333333);
            holder.setTextColor(R.id.stock_num, R.color.color_aaaaaa);
        } else {
            holder.hide(R.id.productSoldout);
            holder.setTextColor(R.id.new_price, R.color.color_ff3355);
            holder.setTextColor(R.id.stock_num, R.color.color_ff3355);
        }

        DuringView dv = (DuringView) holder.findView(R.id.during_view);
        // setData is called before either branch sets the bar's state and progress.
        dv.setData(pos, data);
        if (data.isSellOut()) {
            dv.setSelectedState(true);
            // A sold-out product starts the bar at 0 with the sold-out label and the grey sold-out
            // drawable.
            dv.animateProgress(0, true, "已抢光");
            dv.setTextPaintColor(R.color.color_f7f7f7);
            dv.setLeftBackGroundDrawable(R.drawable.sell_out_progressbar_color, R.color.color_c5c5c5);
        } else {
            // Percent sold uses integer math, so 37 sold of 120 in stock gives 3700 / 120 = 30. A
            // stock of 0 short-circuits to 0, which avoids dividing by zero.
            dv.animateProgress((data.getStock() == 0 ? 0 : Integer.parseInt(data.getSaleCount()) * 100 / data.getStock()), false, "");
            dv.setSelectedState(false);
            dv.setTextPaintColor(R.color.color_666666);
            dv.setLeftBackGroundDrawable(R.drawable.default_progressbar_color, R.color.color_red);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_panicbuy_during_interesting_product;
    }

    @Override
    public int getSpanLayoutId() {
        return R.layout.item_panicbuy_during_interesting_product;
    }
}
