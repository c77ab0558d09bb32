/*
 * Binds a product into a two-column grid cell much like the plain two-column handler. It adds
 * style-tag titles, wider outer margins and an image ratio taken from the product.
 * bindViewWithParent also gives an enclosing LinearLayout a default background when it has none.
 * Formats are re-read on each bind, and the title view may be written twice: first plain or
 * oversea, then with tags.
 */
package com.calravo.purchase.app.adapter.group;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.model.StyleTag;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.TagDrawable;

import java.util.ArrayList;

public class TwoColumnStyledProductViewHandle extends BaseItemViewHandler <Product> {

    private Context context;

    private String newPriceFormat = null;

    private String oldPriceFormat = null;

    private String saleCountFormat = null;
  
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void bindView(ViewGroup parent, ViewHolder holder, Product item, int position) {
        super.bindView(parent, holder, item, position);

        holder.getRootView().getParent();

        // The context comes from the bound holder and serves the drawable, tip text and colour
        // lookups below.
        if (context != holder.getRootView().getContext()) {
            context = holder.getRootView().getContext();
        }
        newPriceFormat = AppManager.getInstance().getString(R.string.price_mode);

        oldPriceFormat = AppManager.getInstance().getString(R.string.price_mode);

        // The sale count here uses category_sale_count_mode.
        saleCountFormat = AppManager.getInstance().getString(R.string.category_sale_count_mode);

        if (item.isAbroadModel()) {

            CommonUtils.setTextWithDrawable(context, context.getResources().getDrawable(R.drawable.tag_oversea), CommonUtils.nullToEmpty(item.getTitle()),
                    (TextView) holder.findView(R.id.titleItemProductTextView));

        }else {
            holder.setText(R.id.titleItemProductTextView, CommonUtils.nullToEmpty(item.getTitle()));
        }

        TextView text = (TextView) holder.findView(R.id.newPriceItemProductTextView);
        text.setText(String.format(newPriceFormat, item.getNewPrice()));
        // The old price is never shown: its view is passed to WidgetUtils.setGone with true.
        WidgetUtils.setGone(holder.findView(R.id.productOldPrice), true);

        // Stock 0 shows sold-out, and 1 to 50 shows the red low-stock tip. Anything else hides
        // both, so stock -1 or 80 shows neither.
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

        // Only the first mark URL is loaded, and an empty list hides the mark view.
        if (!CommonUtils.isListEmpty(item.getMarkList())) {
            holder.show(R.id.isMarkItemProduct);
            String url = item.getMarkList().get(0);
            ImageLoader.getInstance().loadImage((CustomImageView) holder.findView(R.id.isMarkItemProduct), url);
        }else{
            holder.hide(R.id.isMarkItemProduct);
        }
        // Non-empty getSale() text wins over the formatted sale count.
        holder.setText(R.id.productSaleCount, StringUtils.isEmpty(item.getSale())? item.getSaleCount(saleCountFormat):item.getSale());

        final ArrayList<StyleTag> styleTags = item.getStyleTagList();
        // When the product has style tags, the title view is set again with a TagDrawable built
        // from fixed sizing arguments and the tags. This happens after the oversea or plain title
        // above, and without tags that earlier title remains.
        if (!CollectionUtils.isEmpty(styleTags)){
            TagDrawable tagDrawable = new TagDrawable(0.5f, 4.0f, 11, 2.0f, 0.2f, styleTags, true);
            CommonUtils.setTextWithDrawable(context, tagDrawable, item.getTitle(),
                    (TextView) holder.findView(R.id.titleItemProductTextView));
        }

        // Odd positions get 5 on the left and 10 on the right, and even positions get 10 on the
        // left and 5 on the right. Side by side, cells 0 and 1 leave 5 + 5 between them and 10 at
        // the outer edges. The params are edited in place and reassigned, and the cast requires a
        // RelativeLayout parent.
        if(position % 2 != 0){
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)holder.findView(R.id.ll_two_columns_product).getLayoutParams();
            layoutParams.setMargins(DensityUtils.dip2px(5), DensityUtils.dip2px(0), DensityUtils.dip2px(10), DensityUtils.dip2px(0));
            holder.findView(R.id.ll_two_columns_product).setLayoutParams(layoutParams);
        }else {
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)holder.findView(R.id.ll_two_columns_product).getLayoutParams();
            layoutParams.setMargins(DensityUtils.dip2px(10), DensityUtils.dip2px(0), DensityUtils.dip2px(5), DensityUtils.dip2px(0));
            holder.findView(R.id.ll_two_columns_product).setLayoutParams(layoutParams);
        }

        // The last argument is the reciprocal of getImgScale: 1.5 gives about 0.667 and 0.5 gives
        // 2.0. A scale of 0 gives Infinity, because the division is done in float.
        ImageLoader.getInstance().loadImage((CustomImageView) holder.findView(R.id.imgItemProduct), item.getImgUrl(),
                R.drawable.loading_product, 30, 2, 1.0f / item.getImgScale());
    }
    @Override
    public int getLayoutId() {
        return R.layout.item_group_two_product;
    }

    @Override
    public int getSpanLayoutId() {
        return R.layout.item_group_two_product;
    }

    /**
     * After the base class binds, paints an enclosing LinearLayout with color_f5f5f5 only when it
     * has no background. A background set elsewhere, or by an earlier call, is kept.
     */
    @Override
    public void bindViewWithParent(ViewGroup parent, ViewHolder holder, Product product, int position, ViewGroup parentViewHandler) {
        super.bindViewWithParent(parent, holder, product, position, parentViewHandler);
        if(parentViewHandler instanceof LinearLayout){
            if(parentViewHandler.getBackground() == null){
                parentViewHandler.setBackgroundColor(holder.getRootView().getContext().getResources().getColor(R.color.color_f5f5f5));
            }
        }
    }

}
