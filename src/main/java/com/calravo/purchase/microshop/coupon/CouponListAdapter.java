/*
 * Binds Coupon objects to rows of the coupon list, reusing row views through a ViewHolder kept as
 * the view tag. Each row shows a check mark for the selected coupon and greys its texts when the
 * coupon is not usable. It shows the shop name only for a real shop id, and prints face value,
 * price limit, validity dates and status. The list is held by reference, so the presenter's
 * changes appear after notifyDataSetChanged.
 */
package com.calravo.purchase.microshop.coupon;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Coupon;

import java.text.SimpleDateFormat;
import java.util.List;

public class CouponListAdapter extends BaseAdapter {

    /**
     * The very list object the caller passed in. Its size drives getCount.
     */
    private List<Coupon> coupons;

    private Context context;
    private String shopId;

    public CouponListAdapter(Context context, List<Coupon> coupons, String shopId) {
        this.context = context;
        this.coupons = coupons;
        this.shopId = shopId;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    /**
     * Returns null rather than a Coupon. getItemId simply reports the position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated and its child views are cached once. Recycled rows reuse the
        // cached holder.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.coupon_order_list_item, parent, false);
            viewHolder.themeLayout = (RelativeLayout) convertView.findViewById(R.id.linearLayoutTheme);
            viewHolder.tagText = (TextView) convertView.findViewById(R.id.tv_tag);
            viewHolder.valueText = (TextView) convertView.findViewById(R.id.tv_value);
            viewHolder.shopNameText = (CustomTextView) convertView.findViewById(R.id.tv_shop_name);
            viewHolder.checkedIcon = (ImageView) convertView.findViewById(R.id.iv_coupon_checked);
            viewHolder.descText = (CustomTextView) convertView.findViewById(R.id.ctv_coupon_desc);
            viewHolder.dateText = (CustomTextView) convertView.findViewById(R.id.ctv_coupon_date);
            viewHolder.statusText = (CustomTextView) convertView.findViewById(R.id.ctv_coupon_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // position is the adapter index. The ListView's header offset does not apply here.
        Coupon coupon = coupons.get(position);
        // A null entry returns the row as inflated or as last bound, without rebinding.
        if (null == coupon) {
            return convertView;
        }
        // Check mark visibility follows the coupon's own selected flag, which CouponPresenter
        // sets.
        if (coupon.isSeleted()) {
            WidgetUtils.setGone(viewHolder.checkedIcon, false);
        } else {
            WidgetUtils.setGone(viewHolder.checkedIcon, true);
        }

        //可用时，变成红色
        if (!TextUtils.equals(coupon.getFor_orders_status(), "1")) {
            // Any value other than "1", null included, greys all six texts. TextUtils.equals
            // tolerates null.
            viewHolder.tagText.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
            viewHolder.valueText.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
            viewHolder.shopNameText.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
            viewHolder.dateText.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
            viewHolder.descText.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
        } else {
            viewHolder.tagText.setTextColor(context.getResources().getColor(R.color.color_fa2b5c));
            viewHolder.valueText.setTextColor(context.getResources().getColor(R.color.color_fa2b5c));
            viewHolder.shopNameText.setTextColor(context.getResources().getColor(R.color.color_333333));
            viewHolder.dateText.setTextColor(context.getResources().getColor(R.color.color_999999));
            viewHolder.descText.setTextColor(context.getResources().getColor(R.color.color_333333));
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.color_fe8524));
        }

        //当店铺id!=0的时候，就显示店铺的名称
        if (!"0".equals(shopId)) {
            WidgetUtils.setGone(viewHolder.shopNameText, false);
            String shop_title = coupon.getShop_title();
            //如果优惠券的属性是商品所有，拼装特殊文字；
            if (TextUtils.equals(coupon.getRange(), "product")) {
                shop_title += context.getResources().getString(R.string.special_shop_coupon);
            }
            // For range "product", a title "X" is shown as "X" followed by the special_shop_coupon
            // text.
            viewHolder.shopNameText.setText(shop_title);
        } else {
            // Shop id "0" hides the name entirely.
            WidgetUtils.setGone(viewHolder.shopNameText, true);
        }
        // Face value and price limit are shown as the strings the coupon holds, with no
        // formatting.
        viewHolder.valueText.setText(coupon.getFace_value());
        viewHolder.descText.setText(coupon.getLimit_description_price());
        //更新时间
        try {
            // Times are Unix seconds turned into milliseconds: a start_time of 100 becomes 100000.
            // They are formatted in the device's time zone. If either value fails to parse,
            // dateText is cleared.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            Long start_time = Long.valueOf(coupon.getStart_time()) * 1000;
            String str_start_time = sdf.format(start_time);
            Long end_time = Long.valueOf(coupon.getEnd_time()) * 1000;

            String str_end_time = sdf.format(end_time);
            // Start and end dates, each in the year.month.day pattern, are joined with "~" into
            // one line.
            viewHolder.dateText.setText(str_start_time + "~" + str_end_time);
        } catch (Exception e) {
            viewHolder.dateText.setText("");
        }
        // The status text comes straight from the coupon.
        viewHolder.statusText.setText(coupon.getCouponStatusDetail());
        return convertView;
    }


    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {

        RelativeLayout themeLayout;
        ImageView checkedIcon;
        TextView tagText;
        TextView valueText;
        CustomTextView shopNameText;
        CustomTextView descText;
        CustomTextView dateText;
        CustomTextView statusText;
    }


}
