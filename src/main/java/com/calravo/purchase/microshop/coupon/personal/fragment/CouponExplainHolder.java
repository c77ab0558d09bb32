/*
 * Adapter delegate for the instructions header row at the top of the coupon list. It reads the
 * page type from CouponPresenter to pick its label, and it opens the presenter's tip dialog when
 * tapped.
 */
package com.calravo.purchase.microshop.coupon.personal.fragment;

import android.view.View;

import com.calravo.core.recycler.BaseAdapterDelegate;
import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.purchase.R;
import com.calravo.purchase.microshop.coupon.personal.domain.NoSenseModel;

/**
 * 使用说明
 */
public class CouponExplainHolder extends BaseAdapterDelegate<NoSenseModel, CouponPresenter> {

    @Override
    public int getLayoutId() {
        return R.layout.view_header_coupon_explain;
    }

    @Override
    public View getItemView() {
        return null;
    }

    @Override
    public void bind(ItemViewHolder holder, NoSenseModel data, int pos) {
        // Page types 17 and 19, the platform lists in CouponListModel, get the red packet label;
        // 18, 20 and any other value get the shop coupon label.
        if (getData().getPageType() == 17 || getData().getPageType() == 19) {
            holder.setTextResource(R.id.ctv_coupon_explain, R.string.redpacket_instructions);
        } else {
            holder.setTextResource(R.id.ctv_coupon_explain, R.string.shop_coupon_instructions);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData().showTipDialog();
            }
        });
    }
}
