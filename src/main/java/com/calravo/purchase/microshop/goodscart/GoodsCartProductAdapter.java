/*
 * Binds each cart product into a list row. The product's state value picks a status label and
 * whether price and count are shown, and then name, SKU values, price, count and image are filled
 * in. Every branch sets all three visibilities, so a reused row never keeps the previous item's
 * state.
 */
package com.calravo.purchase.microshop.goodscart;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.calravo.core.adapter.base.ItemLoadingHelper;
import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.microshop.model.ProductModel;

import java.util.List;

/**
 * 购物车商品adapter
 * 
 */
public class GoodsCartProductAdapter extends ItemLoadingHelper<ProductModel> {

    /**
     * 
     * @param context 上下文对象
     * @param items adapter内容
     * @param itemLayoutRes 每个item的layout资源数组
     */
    public GoodsCartProductAdapter(@NonNull Context context, @NonNull List<ProductModel> items, int[] itemLayoutRes) {
        super(context, items, itemLayoutRes);
    }

    @Override
    public void bindView(ViewHolder holder, int position, ViewGroup parent) {
        ProductModel pertItem = (ProductModel) getItem(position);
        // States 1 and 2 show their label with price and count still visible; state 3 shows its
        // label and hides price and count; any other state hides the label.
        if (pertItem.getStateMap() == 1) {
            holder.setText(R.id.invalid_tag_tv, "已抢光");
            WidgetUtils.setGone(holder.findView(R.id.productPrice), false);
            WidgetUtils.setGone(holder.findView(R.id.productBuyNum), false);
            WidgetUtils.setGone(holder.findView(R.id.invalid_tag_tv), false);
        } else if (pertItem.getStateMap() == 2) {
            holder.setText(R.id.invalid_tag_tv, "已下架");
            WidgetUtils.setGone(holder.findView(R.id.productPrice), false);
            WidgetUtils.setGone(holder.findView(R.id.productBuyNum), false);
            WidgetUtils.setGone(holder.findView(R.id.invalid_tag_tv), false);
        } else if (pertItem.getStateMap() == 3) {
            holder.setText(R.id.invalid_tag_tv, "已删除");
            WidgetUtils.setGone(holder.findView(R.id.productPrice), true);
            WidgetUtils.setGone(holder.findView(R.id.productBuyNum), true);
            WidgetUtils.setGone(holder.findView(R.id.invalid_tag_tv), false);
        } else {
            WidgetUtils.setGone(holder.findView(R.id.productPrice), false);
            WidgetUtils.setGone(holder.findView(R.id.productBuyNum), false);
            WidgetUtils.setGone(holder.findView(R.id.invalid_tag_tv), true);
        }
        holder.setText(R.id.productName, pertItem.getTitle());
        holder.setText(R.id.productSku, pertItem.getSku_values());
        // Price and count text are set in every state, even when those views are hidden, with a
        // currency-sign prefix and an "x" prefix.
        holder.setText(R.id.productPrice, "￥" + pertItem.getSales_price());
        holder.setText(R.id.productBuyNum, "x" + pertItem.getBuy_num());
        // store_default is passed to the image loader as the default drawable for the product
        // image URL.
        ImageLoader.getInstance()
                .display((CustomImageView) holder.findView(R.id.productImg), pertItem.getProduct_img_url(), R.drawable.store_default);
    }

    /**
     * 返回商品列表
     * 
     * @return 商品列表
     */
    public List<ProductModel> getProducts() {
        // Returns the adapter's own items list rather than a copy, so changes to it change what
        // the adapter holds.
        return items;
    }
}
