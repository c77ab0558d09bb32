/*
 * Draws a full-cut child row with the item's full-cut title, an icon, and a divider whose height
 * depends on the row's place in its group.
 */
package com.calravo.purchase.microshop.orderconfirm.product;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.microshop.bean.OrderDetailsItem;
import com.calravo.purchase.microshop.orderconfirm.adapter.OrderListAdapter;

public class FullCutRenderer extends BaseChildRenderer {

    public FullCutRenderer(OrderListAdapter orderList) {
        super(orderList);
    }

    @Override
    public ViewHolder render(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        // The row's data is fetched from the owning adapter by group and child position.
        OrderDetailsItem item = orderList.getChildItem(groupPosition, childPosition);
        ViewHolder viewHolder = ViewHolder.obtain(parent.getContext(), convertView, parent,
                R.layout.order_commit_product_child_fullcut);

        // 设置满减数据
        viewHolder.setText(R.id.tv_fullcut_title, item.getFullCutTitle());

        // The icon shows only when the marketing type is 1, and any other value hides it.
        if (item.getMarketingType() == 1) {
            viewHolder.findView(R.id.iv_full_cut_icon).setVisibility(View.VISIBLE);
        } else {
            viewHolder.findView(R.id.iv_full_cut_icon).setVisibility(View.GONE);
        }

        // 第一项的分割线较细
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.findView(R.id.divide_line).getLayoutParams();
        // Row 0 gets a divider of DensityUtils.dip2px(0.5f) pixels, and every later row gets
        // dip2px(2.0f).
        if (childPosition == 0) {
            params.height = DensityUtils.dip2px(0.5f);
        } else {
            params.height = DensityUtils.dip2px(2.0f);
        }
        // The params are assigned back so that the view picks up the changed height.
        viewHolder.findView(R.id.divide_line).setLayoutParams(params);

        return viewHolder;
    }
}
