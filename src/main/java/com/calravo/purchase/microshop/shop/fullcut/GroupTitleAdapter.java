/*
 * Supplies group title strings as extra rows placed among the rows of another ItemLoadingHelper
 * adapter, each bound into a single title view.
 */
package com.calravo.purchase.microshop.shop.fullcut;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.calravo.core.adapter.base.InsertedItemsAdapter;
import com.calravo.core.adapter.base.ItemLoadingHelper;
import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.purchase.R;

import java.util.List;

public class GroupTitleAdapter extends InsertedItemsAdapter<String> {

    public GroupTitleAdapter(@NonNull Context context, @NonNull List<String> groups,int[] viewTypes, ItemLoadingHelper baseItemDatasAdapter,int groupTitleResId) {
        super(context, groups, viewTypes, baseItemDatasAdapter,groupTitleResId);
    }

    @Override
    protected int getBaseItemViewType(int position) {
        // Every title row uses the first layout id given in viewTypes.
        return layoutIds[0];
    }

    @Override
    public void bindView(ViewHolder holder, int position, ViewGroup parent) {
        // position indexes this adapter's own group list, not the wrapped adapter's products.
        holder.setText(R.id.ctv_group_title, items.get(position));
    }

}
