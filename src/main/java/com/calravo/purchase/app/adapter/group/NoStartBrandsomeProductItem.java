/*
 * Binds one Product to a not-yet-started panic-buy row. It loads the image with a loading
 * placeholder and shows a 1-based rank, the struck-through original price and the current price.
 * It also shows the description in two views, a sold-out badge, and a reminder button with the
 * interest count. Both price formats are read once, from the same string resource, when the item
 * is constructed.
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
import com.calravo.purchase.app.util.CountFormatter;
import com.calravo.purchase.panicbuy.reminder.ReminderHelper;
import com.calravo.purchase.panicbuy.view.NotifyView;

/**
 * 每个活动分类里面的商品item
 *
 */
public class NoStartBrandsomeProductItem extends BaseItemViewHandler<Product> {

    /**
     * 老商品抢购price的格式
     */
    private String oldPriceFormat = null;

    /**
     * 老商品原始价格的格式
     */
    private String newPriceFormat = null;

    public NoStartBrandsomeProductItem() {

        // Both fields hold the same price_mode string, so output is unchanged even though
        // oldPriceFormat formats the new price and newPriceFormat the old price in bindView.
        oldPriceFormat = AppManager.getInstance().getString(R.string.price_mode);

        newPriceFormat = AppManager.getInstance().getString(R.string.price_mode);
    }

    @Override
    public void bindView(ViewGroup parent, ViewHolder holder, final Product product,
                         int position) {
        super.bindView(parent, holder, product, position);
        ImageLoader.getInstance().displayImage(
                (CustomImageView) holder.findView(R.id.product_icon), product.getImgUrl(),
                R.drawable.loading_product_of_panic);
        // The rank shown is the adapter position plus one, so position 0 displays "1".
        holder.setText(R.id.left_pos_tag, (position + 1) + "");
        ((CustomTextView) (holder.findView(R.id.old_price))).getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // The paint flags set just above replace any earlier flags on old_price, so this price is
        // drawn struck through and anti-aliased on every bind.
        holder.setText(R.id.old_price, String.format(newPriceFormat, product.getOldPrice()));
        holder.setText(R.id.new_price, String.format(oldPriceFormat, product.getNewPrice()));
        // The description drives two views: an empty one leaves stock_num invisible but keeping
        // its space, while product_desc_title below is set to GONE and takes no space.
        if (!StringUtils.isEmpty(product.getDescription())) {
            holder.findView(R.id.stock_num).setVisibility(View.VISIBLE);
            holder.setText(R.id.stock_num, product.getDescription());
        } else {
            holder.findView(R.id.stock_num).setVisibility(View.INVISIBLE);
            holder.setText(R.id.stock_num, "");
        }
        // 设置 副标题显示与隐藏

        holder.setText(R.id.topTextView, product.getTitle());
        if (!TextUtils.isEmpty(product.getDescription())) {
            holder.setText(R.id.product_desc_title, product.getDescription());
            holder.findView(R.id.product_desc_title).setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.product_desc_title).setVisibility(View.GONE);
        }
        // 商品是否全部售罄
        if (product.isSellOut()) {
            holder.show(R.id.productSoldout);
        } else {
            holder.hide(R.id.productSoldout);
        }
          // 提醒按钮逻辑
        NotifyView mNotifyView = (NotifyView) holder.findView(R.id.notify_view);
        // The interest count is passed through CountFormatter before it becomes the button's left
        // text.
        mNotifyView.setLeftText(CountFormatter.formatPeopleCount(product.getInterest()));
        mNotifyView.setData(position, product);
        // The reminder state is looked up by chuchuId on every bind, so a recycled row always
        // shows the current product's state.
        mNotifyView.setSelectedState(ReminderHelper.isReminded(holder.getRootView()
                .getContext(), product.getChuchuId()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_panicbuy_no_start_brandsome_product;
    }

    /**
     * span的布局
     */
    @Override
    public int getSpanLayoutId() {
        return R.layout.item_panicbuy_no_start_brandsome_product;
    }

}
