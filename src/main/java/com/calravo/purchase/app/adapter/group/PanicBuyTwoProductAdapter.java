/*
 * Binds one Product into a two-column panic-buy cell: the title, prices, sold-out and mark views,
 * the intro, a reminder NotifyView and the product image. The format strings are read from
 * AppManager on every bind rather than once at construction. The NotifyView's top margin is
 * computed from the screen width, and the image's side margins alternate with whether the position
 * is odd or even.
 */
package com.calravo.purchase.app.adapter.group;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.device.DeviceUtils;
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
import com.calravo.purchase.panicbuy.view.NotifyView;

/**
 * No constructor sets the format fields, so they stay null until the first bindView call fills
 * them.
 */
public class PanicBuyTwoProductAdapter extends BaseItemViewHandler<Product> {
    private Context context;
    private String newPriceFormat = null;
    private String oldPriceFormat = null;
    private String saleCountFormat = null;

    @Override
    public void bindView(ViewGroup parent, ViewHolder holder, Product item, int position) {
        super.bindView(parent, holder, item, position);
        // The context follows the holder being bound, so a later page does not use a closed one.
        if (context != holder.getRootView().getContext()) {
            context = holder.getRootView().getContext();
        }
        newPriceFormat = AppManager.getInstance().getString(R.string.price_mode);
        oldPriceFormat = AppManager.getInstance().getString(R.string.price_mode);
        saleCountFormat = AppManager.getInstance().getString(R.string.sale_count_mode);
        if (item.isAbroadModel()) {
            Drawable d = context.getResources().getDrawable(R.drawable.tag_oversea);
            CommonUtils.setTextWithDrawable(context, d, CommonUtils.nullToEmpty(item.getTitle()), (TextView) holder.findView(R.id.titleItemProductTextView));
        } else {
            holder.setText(R.id.titleItemProductTextView, CommonUtils.nullToEmpty(item.getTitle()));
        }
        ((TextView) holder.findView(R.id.newPriceItemProductTextView)).setText(String.format(newPriceFormat, item.getNewPrice()));
        ((TextView) holder.findView(R.id.productOldPrice)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        ((TextView) holder.findView(R.id.productOldPrice)).setText(String.format(oldPriceFormat, item.getOldPrice()));

        // The sold-out marker follows isSellOut, not the stock count.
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

        TextView descriptionView = (TextView) holder.findView(R.id.product_description);
        // An empty intro clears the description view and sets it gone.
        if (!StringUtils.isEmpty(item.getIntro())) {
            holder.setText(R.id.product_description, item.getIntro());
            WidgetUtils.setGone(descriptionView, false);
        } else {
            holder.setText(R.id.product_description, "");
            WidgetUtils.setGone(descriptionView, true);
        }

        NotifyView notifyView = (NotifyView) holder.findView(R.id.notify_view);

        // The cast requires the NotifyView's params to be LinearLayout params. When it has none,
        // full-width, wrap-content params are created.
        LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) notifyView.getLayoutParams());
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // The top margin is 60dp + 51sp + half of (screen width minus 20dp). For example, if 60dp
        // is 120px, 51sp is 102px, 20dp is 40px and the screen is 720px wide, the margin is 120 +
        // 102 + 340 = 562px. It is recomputed on each bind from the current context.
        layoutParams.topMargin = DensityUtils.dip2px(60) + DensityUtils.sp2px(51) + (DeviceUtils.getScreenWidth(context) - DensityUtils.dip2px(20)) / 2;
        notifyView.setLayoutParams(layoutParams);
        // This NotifyView comes from the layout itself, and each bind fills it with the interest
        // count, position, item and reminder state.
        notifyView.setLeftText(CountFormatter.formatPeopleCount(item.getInterest()));
        notifyView.setData(position, item);
        notifyView.setSelectedState(ReminderHelper.isReminded(context, item.getChuchuId()));
        ImageLoader.getInstance().displayImage((CustomImageView) holder.findView(R.id.imgItemProduct), item.getImgUrl(), R.drawable.loading_product, 1, 2, 1f);
        // Odd positions get 5dp left and 10dp right image margins, and even positions get 10dp
        // left and 5dp right. For example, position 0 gets 10/5 and position 1 gets 5/10. The
        // existing params are changed in place and set back on the view so the change takes
        // effect.
        if (position % 2 != 0) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.findView(R.id.imgItemProduct).getLayoutParams();
            lp.setMargins(DensityUtils.dip2px(5), DensityUtils.dip2px(0), DensityUtils.dip2px(10), DensityUtils.dip2px(0));
            holder.findView(R.id.imgItemProduct).setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.findView(R.id.imgItemProduct).getLayoutParams();
            lp.setMargins(DensityUtils.dip2px(10), DensityUtils.dip2px(0), DensityUtils.dip2px(5), DensityUtils.dip2px(0));
            holder.findView(R.id.imgItemProduct).setLayoutParams(lp);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_panicbuy_two_product;

    }

    @Override
    public int getSpanLayoutId() {
        return R.layout.item_panicbuy_two_product;
    }
}
