/*
 * Binds one Coupon row: it colours the texts by status, shows the shop name only on shop pages,
 * formats the validity dates, and makes a row tap open the coupon's template. The page type comes
 * from CouponPresenter through getData(), so the same holder behaves differently on each list.
 */
package com.calravo.purchase.microshop.coupon.personal.fragment;

import android.text.TextUtils;
import android.view.View;

import com.calravo.core.recycler.BaseAdapterDelegate;
import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Coupon;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.text.SimpleDateFormat;

/**
 * 优惠券列表的item处理
 */
public class CouponItemHolder extends BaseAdapterDelegate<Coupon, CouponPresenter> {


    @Override
    public int getLayoutId() {
        return R.layout.coupon_order_list_item;
    }

    @Override
    public View getItemView() {
        return null;
    }

    @Override
    public void bind(ItemViewHolder holder, final Coupon coupon, int pos) {
        // item 中的View
        if (TextUtils.equals(coupon.getCoupon_status(), "COUPON_STATUS_EXPIRE") || TextUtils.equals(coupon.getCoupon_status(), "COUPON_STATUS_USED")) {
            holder.setTextColor(R.id.tv_tag, R.color.color_bbbbbb);
            holder.setTextColor(R.id.tv_value, R.color.color_bbbbbb);
            holder.setTextColor(R.id.tv_shop_name, R.color.color_bbbbbb);
            holder.setTextColor(R.id.ctv_coupon_date, R.color.color_bbbbbb);
            holder.setTextColor(R.id.ctv_coupon_desc, R.color.color_bbbbbb);
            holder.setTextColor(R.id.ctv_coupon_status, R.color.color_bbbbbb);
        } else {
            holder.setTextColor(R.id.tv_tag, R.color.color_ff3355);
            holder.setTextColor(R.id.tv_value, R.color.color_ff3355);
            holder.setTextColor(R.id.tv_shop_name, R.color.color_333333);
            holder.setTextColor(R.id.ctv_coupon_date, R.color.color_999999);
            holder.setTextColor(R.id.ctv_coupon_desc, R.color.color_333333);
            holder.setTextColor(R.id.ctv_coupon_status, R.color.color_fe8524);
        }

        // 只有店铺优惠券的页面显示店铺名称的控件
        if (getData().getPageType() == 20 || getData().getPageType() == 18) {
            String shopName = coupon.getShop_name();
            // A coupon whose range is "product" gets the special single-product string resource
            // appended right after the shop name.
            if (TextUtils.equals(coupon.getRange(), "product")) {
                // 只能用于单品的优惠劵需要添加上特殊单品优惠劵的文字说明
                holder.setText(R.id.tv_shop_name, shopName + getContext().getResources().getString(R.string.special_shop_coupon));
            } else {
                holder.setText(R.id.tv_shop_name, shopName);
            }
        } else {
            WidgetUtils.setGone(holder.findView(R.id.tv_shop_name), true);
        }

        // 优惠劵的面值，例如： ￥20
        holder.setText(R.id.tv_value, coupon.getFace_value());
        // 优惠券的宣传语。例如：满100 可用。
        holder.setText(R.id.ctv_coupon_desc, coupon.getCoupon_desc());
        // 优惠券的有效期
        try {
            // A new formatter is built on each bind. The "yyyy.MM.dd" pattern turns both stamps
            // into dotted day strings in the default time zone, and they are joined with "~".
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
            String unixStart = coupon.getStart_time();
            String unixEnd = coupon.getEnd_time();
            // Times arrive as strings of Unix seconds and are scaled to milliseconds, e.g.
            // "1500000000" becomes 1500000000000. A null or non-numeric value throws, and the date
            // text is cleared.
            long startStamp = Long.valueOf(unixStart) * 1000L;
            long endStamp = Long.valueOf(unixEnd) * 1000L;
            String startTime = formatter.format(startStamp);
            String endTime = formatter.format(endStamp);
            holder.setText(R.id.ctv_coupon_date, startTime + "~" + endTime);
        } catch (Exception e) {
            holder.setText(R.id.ctv_coupon_date, "");

        }
        // 优惠券的状态
        holder.setText(R.id.ctv_coupon_status, coupon.getCouponStatusDetail());

        // 是否应该显示右侧的箭头
        if (TextUtils.isEmpty(coupon.getTemplate())) {
            // 没有template 的情况下则不显示箭头图标
            WidgetUtils.setGone(holder.findView(R.id.iv_arrows), true);
        } else {
            WidgetUtils.setGone(holder.findView(R.id.iv_arrows), false);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 处理item的点击
                if (!TextUtils.isEmpty(coupon.getTemplate())){
                    // 统计点击次数
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_myvoucher_hongbao");
                    TemplateUtils.startTemplate(getContext(), coupon.getTemplate(), coupon.getQuery());
                }
            }
        });
    }
}
