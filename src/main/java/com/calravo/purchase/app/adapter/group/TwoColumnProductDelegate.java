/*
 * Binds one product card in a two-column grid. Items that are not a Product are logged and
 * skipped. For a Product, bindView sets the title, adding an overseas tag drawable when the
 * product is flagged. It also sets the new price and a struck-through old price, a discount line
 * computed from the two prices, sold-out and low-stock markers from the stock count, the first
 * mark image and column-dependent side margins. Last, it loads the product image at the item's
 * height-to-width ratio, using 1 when the width is 0.
 */
package com.calravo.purchase.app.adapter.group;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.crash.CrashLogger;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;

public class TwoColumnProductDelegate extends BaseItemViewHandler<BaseBean> {
    private Context context;
    private String newPriceFormat = null;
    private String oldPriceFormat = null;
    private String saleCountFormat = null;
    private String discountFormat = null;

    @Override
    public void bindView(ViewGroup parent, ViewHolder holder, BaseBean baseBean,
                         int position) {
        // A non-Product item is logged through CrashLogger and the method returns before
        // super.bindView, so the row keeps whatever it showed before.
        if (!(baseBean instanceof Product)) {
            CrashLogger
                    .log("BrandInfoTwoColumnsProduct.class baseBean not Product"
                            + baseBean.toString());
            return;
        }
        Product product = (Product) baseBean;
        super.bindView(parent, holder, product, position);
        // The context follows the holder being bound.
        if (context != holder.getRootView().getContext()) {
            context = holder.getRootView().getContext();
        }
        // The format strings are reread on every bind. The new and old prices share the same price
        // format.
        newPriceFormat = AppManager.getInstance().getString(
                R.string.price_mode);
        oldPriceFormat = AppManager.getInstance().getString(
                R.string.price_mode);
        saleCountFormat = AppManager.getInstance().getString(
                R.string.sale_count_mode);

        discountFormat = AppManager.getInstance().getString(
                R.string.this_discount_brandinfo);

        if (product.isAbroadModel()) {
            Drawable drawable = context.getResources().getDrawable(
                    R.drawable.tag_oversea);
            // For overseas products the tag drawable is drawn beside the title text. In both
            // branches a null title becomes an empty string.
            CommonUtils.setTextWithDrawable(context, drawable,
                    CommonUtils.nullToEmpty(product.getTitle()),
                    (TextView) holder.findView(R.id.titleItemProductTextView));
        } else {
            holder.setText(
                    R.id.titleItemProductTextView,
                    CommonUtils.nullToEmpty(CommonUtils.nullToEmpty(product
                            .getTitle())));
        }
        ((TextView) holder.findView(R.id.newPriceItemProductTextView))
                .setText(String.format(newPriceFormat, product.getNewPrice()));
        ((TextView) holder.findView(R.id.productOldPrice)).getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        ((TextView) holder.findView(R.id.productOldPrice)).setText(String
                .format(oldPriceFormat, product.getOldPrice()));


        // Both price strings must parse as floats, or Float.parseFloat throws here.
        float fNewPrice = Float.parseFloat(product.getNewPrice());
        float fOldPrice = Float.parseFloat(product.getOldPrice());
        String discountString = null;
        // The discount is the price ratio times ten, passed through formatOneDecimal. For example,
        // a new price of 59 and an old price of 99 give about 5.96 before formatting. No discount
        // is computed when the old price is 0.
        if (fOldPrice != 0) {
            discountString = CommonUtils.formatOneDecimal(""
                    + ((fNewPrice / fOldPrice) * 10));
        }
        // The discount line shows only when the new price is at least 0.01 and below a positive
        // old price. The red span covers the first discountString.length() characters, so it marks
        // the discount only when the format string begins with it.
        if (fNewPrice >= 0.01 && fOldPrice > 0 && fNewPrice < fOldPrice
                && !TextUtils.isEmpty(discountString)) {
            holder.show(R.id.productSaleCount);
            String discountAll = String.format(discountFormat, discountString);
            Spannable sp = new SpannableString(discountAll);
            sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                    R.color.color_red)), 0, discountString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.productSaleCount, sp);
        } else {
            holder.hide(R.id.productSaleCount);
        }

        // Stock 0 shows the sold-out marker and hides the low-stock tip. Stock from 1 to 50 shows
        // the red low-stock tip. Any other value, including a negative one, hides both.
        if(product.getStock() == 0){
            holder.show(R.id.productSoldout);
            holder.hide(R.id.lowStockTips);
        }else{
            holder.hide(R.id.productSoldout);
            if(product.getStock() >= 1 && product.getStock() <= 50){
                holder.show(R.id.lowStockTips);
                String lowStockTip = context.getString(R.string.product_low_stock);
                Spannable sp = new SpannableString(lowStockTip);
                sp.setSpan(new ForegroundColorSpan(context.getResources()
                                .getColor(R.color.color_red)), 0, lowStockTip.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.lowStockTips,sp);
            }else{
                holder.hide(R.id.lowStockTips);
            }
        }

        // Only the first URL in the mark list is displayed.
        if (!CommonUtils.isListEmpty(product.getMarkList())) {
            holder.show(R.id.isMarkItemProduct);
            String markImage = product.getMarkList().get(0);
            ImageLoader.getInstance().display((CustomImageView) holder.findView(R.id.isMarkItemProduct),markImage);
        } else {
            holder.hide(R.id.isMarkItemProduct);
        }
        // Odd positions get 5 dp on the left and 10 dp on the right, and even positions the
        // mirror. Two neighbouring cards therefore leave 10 dp between them and 10 dp at each
        // outer edge.
        if (position % 2 != 0) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.findView(R.id.ll_two_columns_product).getLayoutParams();
            lp.setMargins(DensityUtils.dip2px(5), DensityUtils.dip2px(0), DensityUtils.dip2px(10), DensityUtils.dip2px(0));
            holder.findView(R.id.ll_two_columns_product).setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.findView(R.id.ll_two_columns_product).getLayoutParams();
            lp.setMargins(DensityUtils.dip2px(10), DensityUtils.dip2px(0), DensityUtils.dip2px(5), DensityUtils.dip2px(0));
            holder.findView(R.id.ll_two_columns_product).setLayoutParams(lp);
        }

        //图片的高度适配
        ImageLoader.getInstance().display((CustomImageView) holder.findView(R.id.imgItemProduct), product.getImgUrl(),
                R.drawable.loading_product, 30, 2,
                baseBean.getImgWidth() == 0 ? 1 : (float) baseBean.getImgHeight() / (float) baseBean.getImgWidth());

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
