/*
 * Drives an expandable list of an order's purchase groups. Each OrderDetailsBuyData is a group
 * header showing its shop's name and medal, and its OrderDetailsItem entries are the child rows.
 * Child rows are drawn by ChildRenderer objects held in an array whose index is the child view
 * type. resolveChildType maps an item to that index, and the renderers call back into getChildItem
 * for their data. Unless a group shows all, its child count is capped, so only the first rows
 * appear.
 */
package com.calravo.purchase.microshop.orderconfirm.adapter;

import android.app.Activity;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.purchase.R;
import com.calravo.purchase.microshop.bean.OrderDetailsBuyData;
import com.calravo.purchase.microshop.bean.OrderDetailsConfirmShopInfo;
import com.calravo.purchase.microshop.bean.OrderDetailsItem;
import com.calravo.purchase.microshop.orderconfirm.product.ChildRenderer;
import com.calravo.purchase.microshop.orderconfirm.product.FullCutRenderer;
import com.calravo.purchase.microshop.orderconfirm.product.LastProductChildAdapter;
import com.calravo.purchase.microshop.orderconfirm.product.ProductChildAdapter;

import java.util.ArrayList;

public class OrderListAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    private ArrayList<OrderDetailsBuyData> buyDataList;
    /**
     * The order must match resolveChildType: index 0 draws full-cut rows, 1 ordinary product rows,
     * and 2 the last product row of a group.
     */
    private ChildRenderer[] renderers;
    private ArrayMap<String, Boolean> expandedState = new ArrayMap<>();

    public OrderListAdapter(Activity activity, ArrayList<OrderDetailsBuyData> buyDataList) {
        this.activity = activity;
        this.buyDataList = buyDataList;

        this.renderers = new ChildRenderer[]{
                new FullCutRenderer(this),
                new ProductChildAdapter(this),
                new LastProductChildAdapter(this)
        };
    }

    @Override
    public int getGroupCount() {
        return buyDataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        OrderDetailsBuyData buyData = buyDataList.get(groupPosition);
        // A group whose item list is null has no children.
        if (buyData.getItem() == null) return 0;
        // A collapsed group shows at most its full-cut rows plus three more. With 10 items and
        // getFullCutCount 2 that is min(10, 5) = 5 children, while with 4 items it stays 4.
        return buyData.isShowAll() ?
                buyData.getItem().size() :
                Math.min(buyDataList.get(groupPosition).getItem().size(), buyDataList.get(groupPosition).getFullCutCount() + 3);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupData(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public OrderDetailsBuyData getGroupData(int groupPosition) {
        return buyDataList.get(groupPosition);
    }

    public OrderDetailsItem getChildItem(int groupPosition, int childPosition) {
        // The framework asks only for positions below getChildrenCount, which is 0 when the item
        // list is null, so the list is non-null here.
        return buyDataList.get(groupPosition).getItem().get(childPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.obtain(parent.getContext(), convertView, parent,
                R.layout.order_commit_product_parent_item);

        // 第一组之外显示分割线
        if (groupPosition != 0) {
            viewHolder.findView(R.id.groupDivider_line).setVisibility(View.VISIBLE);
        } else {
            viewHolder.findView(R.id.groupDivider_line).setVisibility(View.GONE);
        }

        OrderDetailsConfirmShopInfo shopInfo = getGroupData(groupPosition).getShop_info();

        // 设置店铺数据
        viewHolder.setText(R.id.tv_shop_name, shopInfo.getCn_name());
        // Level 0 hides the medal, 1 shows the gold image and 2 the silver one. Any other level
        // leaves the medal view as the layout or an earlier bind left it.
        switch (shopInfo.getLevel()) {
            case 0:
                viewHolder.findView(R.id.iv_shop_medal).setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.findView(R.id.iv_shop_medal).setVisibility(View.VISIBLE);
                viewHolder.setImageRes(R.id.iv_shop_medal, R.drawable.product_detail_gold_medal);
                break;
            case 2:
                viewHolder.findView(R.id.iv_shop_medal).setVisibility(View.VISIBLE);
                viewHolder.setImageRes(R.id.iv_shop_medal, R.drawable.product_detail_silver_medal);
                break;
            default:
                break;
        }

        // 绑定点击事件
        bindShopClick(viewHolder.getRootView(), shopInfo);
        return viewHolder.getRootView();
    }

    private void bindShopClick(View root, OrderDetailsConfirmShopInfo info) {
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getChildTypeCount() {
        // There is one type per renderer, and every value from getChildType must be below this
        // count.
        return renderers.length;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Last is measured against the capped count, so in a collapsed group the last visible row
        // gets type 2, not the last item in the list.
        boolean isLast = childPosition == getChildrenCount(groupPosition) - 1;
        return resolveChildType(getChildItem(groupPosition, childPosition), isLast);
    }

    public int resolveChildType(OrderDetailsItem info, boolean isLast) {
        // Example: an item of type 1 always maps to 0, whatever its place. Any other item maps to
        // 2 if it is the group's last child and to 1 otherwise.
        if (info.getType() == 1) return 0;
        return isLast ? 2 : 1;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        OrderDetailsItem info = getChildItem(groupPosition, childPosition);
        // The framework's isLastChild is used here, so the chosen renderer agrees with the type
        // reported by getChildType.
        int childType = resolveChildType(info, isLastChild);
        return renderers[childType].render(groupPosition, childPosition, convertView, parent).getRootView();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected. Each one is only drawn by its renderer.
        return false;
    }

    public ArrayMap<String, Boolean> getExpandedState() {
        return  expandedState;
    }
}
