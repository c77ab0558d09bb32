/*
 * Fills one coupon row with face value, shop name and spending condition, then wires a receive
 * button that asks the presenter to accept the coupon and logs an analytics event. formatFaceValue
 * is static, so it can be called without a delegate.
 */
package com.calravo.purchase.social.live.adapter;

import android.view.View;

import com.calravo.core.fonts.CustomButton;
import com.calravo.core.recycler.BaseAdapterDelegate;
import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.social.bean.LiveRoomCoupon;
import com.calravo.purchase.social.live.detail.LiveDetailPresenter;
import com.calravo.purchase.statistic.analytics.UmengStat;

public class CouponItemDelegate extends BaseAdapterDelegate<LiveRoomCoupon, LiveDetailPresenter> {

    @Override
    public int getLayoutId() {
        return R.layout.video_live_coupons_list_item;
    }

    @Override
    public View getItemView() {
        return null;
    }

    @Override
    public void bind(ItemViewHolder holder, final LiveRoomCoupon coupon, int position) {

        // Rows whose coupon or content is missing are left untouched.
        if (coupon == null || coupon.getContent() == null) {
            return;
        }

        holder.setText(R.id.coupons_facevalue, formatFaceValue((coupon.getContent().getFacevalue())));
        holder.setText(R.id.coupons_shop, coupon.getContent().getShop_name());
        // When type_rule is null, the conditions text is not set and keeps whatever the view
        // showed before.
        if (coupon.getContent().getType_rule() != null) {
            // Only the exact string "0" gives the fixed label; any other amount is embedded, e.g.
            // "100" gives "满100元可用", and "0.00" also takes this second branch because the
            // comparison is on strings.
            if ("0".equals(coupon.getContent().getType_rule().getRequire_money())) {
                holder.setText(R.id.coupons_conditions, "全场通用");
            } else {
                holder.setText(R.id.coupons_conditions, "满" + coupon.getContent().getType_rule().getRequire_money() + "元可用");
            }
        }
        CustomButton couponReceiver = (CustomButton) holder.getView(R.id.coupons_receiver);
        bindReceiveButton(coupon, couponReceiver);

    }

    /**
     * Only values with a dot after the first character change: trailing zeros go, then a dangling
     * dot, so "10.50" gives "10.5" and "10.00" gives "10." then "10", while "100" keeps its zeros;
     * blank input is returned as is.
     */
    public static String formatFaceValue(String original) {
        if (!StringUtils.isBlank(original) && original.indexOf(".") > 0) {
            original = original.replaceAll("0+?$", "");
            original = original.replaceAll("[.]$", "");
        }

        return original;
    }

    /**
     * Resets background and text on each bind and sets a fresh listener that sends the coupon
     * content id to acceptCoupon.
     */
    private void bindReceiveButton(final LiveRoomCoupon coupon, CustomButton couponReceiver) {
        couponReceiver.setBackgroundResource(R.drawable.bg_video_live_red_corner);

        couponReceiver.setText("领取");
        couponReceiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData().acceptCoupon(coupon.getContent().getId());
                UmengStat.onEvent("live_coupon_get");

            }
        });
    }

}
