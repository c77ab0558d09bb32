/*
 * Binds one Product into a single-column group row: the image, a struck-through old price and the
 * new price, stock markers, the first mark image, recolored style tags, the sale count, and a
 * title whose line count and the price's position depend on whether a description exists. The
 * format strings are read once in the constructor. The context is taken from each holder as it is
 * bound, and the rest of the same bind reads it for strings, colors and drawables.
 */
package com.calravo.purchase.app.adapter.group;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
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
import com.calravo.purchase.app.model.StyleTag;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.TagDrawable;

import java.util.ArrayList;

public class GroupOneProductAdapter extends BaseItemViewHandler<Product> {

    /**
     * Context of the most recently bound holder. It is replaced when a holder with a different
     * context is bound, and bindView reads it for the low-stock text, its color, the tag span and
     * the overseas drawable.
     */
    private Context context;

    private String newPriceFormat = null;
    private String oldPriceFormat = null;
    private String saleCountFormat = null;
    private final String oneColumnSaleCountFormat;


    public GroupOneProductAdapter() {
        // Old and new prices share the price_mode format, and each is filled with one price value
        // through String.format.
        newPriceFormat = AppManager.getInstance().getString(R.string.price_mode);
        oldPriceFormat = AppManager.getInstance().getString(R.string.price_mode);
        saleCountFormat = AppManager.getInstance().getString(R.string.sale_count_mode);
        oneColumnSaleCountFormat = AppManager.getInstance().getString(R.string.one_columns_sale_count_mode);
    }

    @Override
    public void bindView(ViewGroup parent, ViewHolder holder, Product item, int position) {
        super.bindView(parent, holder, item, position);
        if (context != holder.getRootView().getContext()) {
            context = holder.getRootView().getContext();
        }
        ImageLoader.getInstance().displayImage((CustomImageView) holder.findView(R.id.imgItemProduct), item.getImgUrl(), R.drawable.loading_product);
        ((TextView) holder.findView(R.id.oldPriceItemProductTextView)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // The old price view's paint flags have just been replaced by strike-through plus
        // anti-alias. This runs on every bind, so a recycled view still shows the old price
        // crossed out.
        holder.setText(R.id.oldPriceItemProductTextView, String.format(oldPriceFormat, item.getOldPrice()))
                .setText(R.id.newPriceItemProductTextView, String.format(newPriceFormat, item.getNewPrice()));

        // Stock picks the markers: 0 shows sold out and hides the tip, 1 to 50 (e.g. 30) shows the
        // red low-stock tip, and any other value, such as 51 or a negative number, hides both.
        if (item.getStock() == 0) {
            holder.show(R.id.productSoldout);
            holder.hide(R.id.lowStockTips);
        } else {
            holder.hide(R.id.productSoldout);
            if (item.getStock() >= 1 && item.getStock() <= 50) {
                holder.show(R.id.lowStockTips);
                String text = context.getString(R.string.product_low_stock);
                Spannable span = new SpannableString(text);
                // The color span runs from index 0 to the string's length, so the whole tip is
                // red.
                int endSelection = text.length();
                span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_red)), 0, endSelection, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.lowStockTips, span);
            } else {
                holder.hide(R.id.lowStockTips);
            }
        }

        // Only the first entry of the mark list is loaded; a null or empty list hides the mark
        // view.
        if (item.getMarkList() != null && item.getMarkList().size() > 0) {
            holder.show(R.id.isMarkItemProduct);
            String markStr = item.getMarkList().get(0);
            ImageLoader.getInstance().displayImage((CustomImageView) holder.findView(R.id.isMarkItemProduct), markStr);
        } else {
            holder.hide(R.id.isMarkItemProduct);
        }

        ArrayList<StyleTag> styleTagList = item.getStyleTagList();

        // Each tag object from the item has its font and background color overwritten with the
        // same fixed color before drawing, so whatever colors the tags held are replaced.
        if (!CommonUtils.isListEmpty(styleTagList)) {
            for (StyleTag styleTag : styleTagList) {
                styleTag.setFontColor("#FF962F");
                styleTag.setBackgroundColor("#FF962F");
            }
            holder.show(R.id.tv_taglist);
            // All tags are drawn by one TagDrawable, which CommonUtils attaches as a span over a
            // single space in tv_taglist.
            TagDrawable tagDrawable = new TagDrawable(0.5f, 2.0f, 9, 2.0f, 0.5f,
                    styleTagList, true);
            CommonUtils.setDrawableSpanText(context, tagDrawable, " ",
                    (TextView) holder.findView(R.id.tv_taglist), false, false);
        } else {
            holder.hide(R.id.tv_taglist);
        }

        holder.setText(R.id.product_is_depreciate, item.getSaleCount(saleCountFormat));

        // With no description, the description view is hidden and cleared, the title may use two
        // lines, and the new price is anchored below the title. With a description, the title gets
        // one line and the price is anchored below the description. addRule with BELOW replaces
        // the earlier anchor, so a recycled row that switches case is placed again.
        if (StringUtils.isEmpty(item.getDescription())) {
            WidgetUtils.setGone(holder.findView(R.id.desItemProductTextView), true);
            holder.setText(R.id.desItemProductTextView, "");
            TextView titleTextView = (TextView) holder.findView(R.id.titleItemProductTextView);
            titleTextView.setMaxLines(2);

            RelativeLayout.LayoutParams newPricelayoutParams = ((RelativeLayout.LayoutParams) holder.findView(R.id.newPriceItemProductTextView).getLayoutParams());
            // Wrap-content params are created only when the view has none.
            if (newPricelayoutParams == null) {
                newPricelayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            newPricelayoutParams.addRule(RelativeLayout.BELOW, R.id.titleItemProductTextView);
            holder.findView(R.id.newPriceItemProductTextView).setLayoutParams(newPricelayoutParams);

        } else {
            WidgetUtils.setGone(holder.findView(R.id.desItemProductTextView), false);
            holder.setText(R.id.desItemProductTextView, item.getDescription());
            TextView titleTextView = (TextView) holder.findView(R.id.titleItemProductTextView);
            titleTextView.setMaxLines(1);

            RelativeLayout.LayoutParams newPricelayoutParams = ((RelativeLayout.LayoutParams) holder.findView(R.id.newPriceItemProductTextView).getLayoutParams());
            if (newPricelayoutParams == null) {
                newPricelayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            newPricelayoutParams.addRule(RelativeLayout.BELOW, R.id.desItemProductTextView);
            holder.findView(R.id.newPriceItemProductTextView).setLayoutParams(newPricelayoutParams);
        }

        // Overseas items get the oversea drawable placed with the title by CommonUtils; all others
        // get plain title text.
        if (item.isAbroadModel()) {
            Drawable d = context.getResources().getDrawable(R.drawable.tag_oversea);
            CommonUtils.setTextWithDrawable(context, d, item.getTitle(), (TextView) holder.findView(R.id.titleItemProductTextView));
        } else {
            holder.setText(R.id.titleItemProductTextView, item.getTitle());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_group_one_jkj_product;
    }

    @Override
    public int getSpanLayoutId() {
        return R.layout.item_group_one_jkj_product;
    }
}
