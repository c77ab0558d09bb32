/*
 * Binds one Product into a single-column panic-buy row and keeps one extra status view, chosen by
 * the item's style id, at the bottom of right_product_layout. bindView first fills the title,
 * image, prices, sold-out and mark views, the limit text and the intro. It then finds the status
 * view by its tag, creates or replaces it through createStyleView and matchesStyleView, and
 * finally fills it with reminder or progress state.
 */
package com.calravo.purchase.app.adapter.group;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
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
import com.calravo.purchase.app.util.CountFormatter;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.panicbuy.reminder.ReminderHelper;
import com.calravo.purchase.panicbuy.view.DuringView;
import com.calravo.purchase.panicbuy.view.EndView;
import com.calravo.purchase.panicbuy.view.NotifyView;

public class PanicBuyOneProductAdapter extends BaseItemViewHandler<Product> {

    /**
     * Context of the last bound holder. It is used for the overseas drawable, for new status views
     * and for the reminder lookup.
     */
    private Context context;

    private String newPriceFormat = null;
    private String oldPriceFormat = null;

    public PanicBuyOneProductAdapter() {
        newPriceFormat = AppManager.getInstance().getString(R.string.price_mode);
        oldPriceFormat = AppManager.getInstance().getString(R.string.price_mode);
    }

    @Override
    public void bindView(ViewGroup parent, ViewHolder holder, Product item, int position) {
        super.bindView(parent, holder, item, position);

        // The context follows the holder being bound. createStyleView
        // also relies on it being set at this point.
        if (context != holder.getRootView().getContext()) {
            context = holder.getRootView().getContext();
        }

        if (item.isAbroadModel()) {
            Drawable d = context.getResources().getDrawable(R.drawable.tag_oversea);
            CommonUtils.setTextWithDrawable(context, d, item.getTitle(), (TextView) holder.findView(R.id.titleItemProductTextView));
        } else {
            holder.setText(R.id.titleItemProductTextView, item.getTitle());
        }
        //加载商品图片
        ImageLoader.getInstance().displayImage((CustomImageView) holder.findView(R.id.imgItemProduct), item.getImgUrl(), R.drawable.loading_product_of_panic);

        ((TextView) holder.findView(R.id.oldPriceItemProductTextView)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        holder.setText(R.id.oldPriceItemProductTextView, String.format(oldPriceFormat, item.getOldPrice()))
                .setText(R.id.newPriceItemProductTextView, String.format(newPriceFormat, item.getNewPrice()));

        // The sold-out marker follows the item's isSellOut flag, not its stock count.
        if (item.isSellOut()) {
            holder.show(R.id.productSoldout);
        } else {
            holder.hide(R.id.productSoldout);
        }
        if (item.getMarkList() != null && item.getMarkList().size() > 0) {
            holder.show(R.id.isMarkItemProduct);
            String markStr = item.getMarkList().get(0);
            ImageLoader.getInstance().displayImage((CustomImageView) holder.findView(R.id.isMarkItemProduct), markStr);
        } else {
            holder.hide(R.id.isMarkItemProduct);
        }

        // An empty description makes the limit text INVISIBLE rather than gone, so it still takes
        // up its space in the layout.
        if (!StringUtils.isEmpty(item.getDescription())) {
            holder.findView(R.id.limit_buy_num).setVisibility(View.VISIBLE);
            holder.setText(R.id.limit_buy_num, item.getDescription());
        } else {
            holder.findView(R.id.limit_buy_num).setVisibility(View.INVISIBLE);
            holder.setText(R.id.limit_buy_num, "");
        }

        TextView descriptionView = (TextView) holder.findView(R.id.product_description);
        // The intro sets the new price's top margin: 10dp when the intro is shown and 8dp when it
        // is gone. Both branches assign the margin, so a recycled row never keeps the other case's
        // value.
        if (!StringUtils.isEmpty(item.getIntro())) {
            holder.setText(R.id.product_description, item.getIntro());
            WidgetUtils.setGone(descriptionView, false);
            RelativeLayout.LayoutParams newPriceLayoutParams = ((RelativeLayout.LayoutParams) holder.findView(R.id.newPriceItemProductTextView).getLayoutParams());
            if (newPriceLayoutParams == null) {
                newPriceLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            newPriceLayoutParams.topMargin = DensityUtils.dip2px(10);
            holder.findView(R.id.newPriceItemProductTextView).setLayoutParams(newPriceLayoutParams);
        } else {
            holder.setText(R.id.product_description, "");
            WidgetUtils.setGone(descriptionView, true);
            RelativeLayout.LayoutParams newPriceLayoutParams = ((RelativeLayout.LayoutParams) holder.findView(R.id.newPriceItemProductTextView).getLayoutParams());
            if (newPriceLayoutParams == null) {
                newPriceLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            newPriceLayoutParams.topMargin = DensityUtils.dip2px(8);
            holder.findView(R.id.newPriceItemProductTextView).setLayoutParams(newPriceLayoutParams);
        }

        RelativeLayout rightLayout = (RelativeLayout) holder.findView(R.id.right_product_layout);
        View view;
        // Only the child tagged "123" counts as the status view. On the first bind it is created.
        // Later binds reuse it while its class matches the style id; otherwise it is removed and
        // rebuilt. For any id other than 1000 to 1002, nothing is added and an existing view is
        // removed, so view ends up null and none of the filling steps below run.
        if (rightLayout.findViewWithTag("123") == null) {
            view = createStyleView(item.getStyleId());
            RelativeLayout.LayoutParams lp = buildTagLayoutParams();
            if (view != null) {
                rightLayout.addView(view, lp);
                // The tag is set after adding, so the next bind of this row finds this view.
                view.setTag("123");
            }
        } else {
            view = rightLayout.findViewWithTag("123");
            if (!matchesStyleView(item.getStyleId(), view)) {
                rightLayout.removeView(view);
                view = createStyleView(item.getStyleId());
                RelativeLayout.LayoutParams lp = buildTagLayoutParams();
                if (view != null) {
                    rightLayout.addView(view, lp);
                    view.setTag("123");
                }
            }
        }

        // NotifyView shows the formatted interest count and receives the position and item. It is
        // selected when ReminderHelper reports a reminder for the item's getChuchuId value.
        if (view instanceof NotifyView) {
            NotifyView notifyView = (NotifyView) view;
            notifyView.setLeftText(CountFormatter.formatPeopleCount(item.getInterest()));
            notifyView.setData(position, item);
            notifyView.setSelectedState(ReminderHelper.isReminded(context, item.getChuchuId()));
        }
        if (view instanceof DuringView) {
            DuringView duringView = (DuringView) view;
            duringView.setData(position, item);
            // A sold-out item shows zero progress with the fixed sold-out label, the selected
            // state, and grey text and bar colors.
            if (item.isSellOut()) {
                duringView.animateProgress(0, true, "已抢光");
                duringView.setSelectedState(true);
                duringView.setTextPaintColor(R.color.color_f7f7f7);
                duringView.setLeftBackGroundDrawable(R.drawable.sell_out_progressbar_color, R.color.color_c5c5c5);
            } else {
                int progress = 0;
                if (item.getStock() != 0) {
                    // Progress is the sale count times 100 divided by stock in integer math,
                    // capped at 100 below. For example, 30 sold of 40 gives 3000 / 40 = 75, and 50
                    // sold of 40 gives 125, shown as 100. Stock 0 skips the division and leaves 0.
                    progress = Integer.parseInt(item.getSaleCount()) * 100 / item.getStock();
                }
                duringView.animateProgress(progress > 100 ? 100 : progress, false, "");
                duringView.setSelectedState(false);
                duringView.setTextPaintColor(R.color.color_666666);
                duringView.setLeftBackGroundDrawable(R.drawable.default_progressbar_color, R.color.color_EA648A);
            }
        }

        // EndView uses the same progress formula and cap, but it has no sold-out branch and no
        // selected state.
        if (view instanceof EndView) {
            EndView endView = (EndView) view;
            endView.setLeftBackGroundDrawable(R.drawable.default_progressbar_color, R.color.color_ff9999);
            int progress = 0;
            if (item.getStock() != 0) {
                progress = Integer.parseInt(item.getSaleCount()) * 100 / item.getStock();
            }
            endView.setProgress(progress > 100 ? 100 : progress);
        }

    }

    @NonNull
    private RelativeLayout.LayoutParams buildTagLayoutParams() {
        RelativeLayout.LayoutParams lp
                = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = DensityUtils.dip2px(7);
        lp.leftMargin = DensityUtils.dip2px(0);
        lp.rightMargin = DensityUtils.dip2px(10);
        return lp;
    }

    // Style ids: 1000 -> NotifyView, 1001 -> DuringView, 1002 -> EndView
    private View createStyleView(int styleId) {
        // Any other id leaves view null, which bindView treats as having no status view.
        View view = null;
        if (styleId == 1000) {
            view = new NotifyView(context);
        } else if (styleId == 1001) {
            view = new DuringView(context);
        } else if (styleId == 1002) {
            view = new EndView(context);
        }
        return view;
    }

    private boolean matchesStyleView(int styleId, View view) {
        // Returns false for every id other than 1000 to 1002, so bindView removes the current view
        // for such ids.
        boolean matches = false;
        if (styleId == 1000) {
            matches = view instanceof NotifyView;
        } else if (styleId == 1001) {
            matches = view instanceof DuringView;
        } else if (styleId == 1002) {
            matches = view instanceof EndView;
        }
        return matches;
    }

    @Override
    public int getLayoutId() {

        // Both layout methods return the same panic-buy layout.
        return R.layout.item_panicbuy_one_product;

    }

    @Override
    public int getSpanLayoutId() {

        return R.layout.item_panicbuy_one_product;

    }
}
