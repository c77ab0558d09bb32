/*
 * Binds each Coupon in the inherited items list to a row built from the coupon item layout,
 * showing a formatted face value, a limit condition, a validity period and a not-yet-started
 * badge. bindCoupon does the binding and is reached through onBindViewHolder, which casts the
 * holder first. Taps on a row go to the listener registered through setOnCouponClickListener, if
 * one is set, together with the position the row was bound at.
 */
package com.calravo.purchase.microshop.productdetailnew.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.core.recycler.BaseListAdapter;
import com.calravo.core.utils.crash.CrashLogger;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Coupon;
import com.calravo.purchase.app.storage.db.DateUtils;
import com.calravo.purchase.microshop.productdetailnew.PriceFormatter;

public class CouponAdapter extends BaseListAdapter<Coupon> {

    private PriceFormatter priceFormatter;
    private CouponClickListener listener;

    public CouponAdapter(Context context) {
        super(context);
        // The formatter is built once per adapter and shared by every row it binds.
        priceFormatter = new PriceFormatter(context, 9);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.product_detail_coupon_item;
    }

    @Override
    public View getItemView(int viewType) {
        // No ready-made view is supplied here; getLayoutId names the row layout instead.
        return null;
    }

    public void bindCoupon(ItemViewHolder holder, final int position) {
        final Coupon coupon = items.get(position);
        if (coupon != null) {
            holder.setText(R.id.product_detail_coupon_price, priceFormatter.formatPrice(coupon.getFace_value()));
            holder.setText(R.id.product_detail_coupon_condition, String.format(context.getString(R.string.limit_condation), coupon.getLimit_description_price()));
            // Start and end arrive as numeric strings and are multiplied by 1000 for the date
            // formatter, so "1500000000" becomes 1500000000000. If parsing throws, the error is
            // reported and any value not yet parsed stays 0, so a bad start string leaves both
            // times at 0.
            long startTime = 0, endTime = 0;
            try {
                startTime = Long.parseLong(coupon.getStart_time())*1000;
                endTime = Long.parseLong(coupon.getEnd_time())*1000;
            } catch (NumberFormatException e) {
                CrashLogger.report(e);
            }
            // The badge shows only while the server clock is still before the start time. A start
            // left at 0 by a failed parse never shows it.
            boolean beforeActivityStart = AppManager.getInstance().getServerTimeMillis() < startTime;  //未开始卷
            holder.setText(R.id.product_detail_coupon_period, DateUtils.formatDateDot(startTime) + " - " + DateUtils.formatDateDot(endTime));

            //未开始卷
            if (beforeActivityStart) {
                WidgetUtils.setGone(holder.getView(R.id.tv_before_start), false);
            } else {
                WidgetUtils.setGone(holder.getView(R.id.tv_before_start), true);
            }
            // The listener field is read at click time, so a listener set after binding still gets
            // clicks. The position passed on is the one captured when the row was bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onCouponClick(holder.itemView, position);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder created for this adapter must be a ItemViewHolder.
        bindCoupon(((ItemViewHolder) holder), position);
    }

    public void setOnCouponClickListener(CouponClickListener couponClickListener) {
        listener = couponClickListener;
    }

    public interface CouponClickListener {
        void onCouponClick(View view, int position);
    }
}
