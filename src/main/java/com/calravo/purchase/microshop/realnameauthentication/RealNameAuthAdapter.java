/*
 * Binds each real-name record to one list row, writing its name and card value into two text
 * views. The list can be swapped later through setList, after which the caller must refresh the
 * adapter itself.
 */
package com.calravo.purchase.microshop.realnameauthentication;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.calravo.core.adapter.base.ItemLoadingHelper;
import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.purchase.R;
import com.calravo.purchase.microshop.bean.RealNameAuthData;

import java.util.ArrayList;
import java.util.List;

public class RealNameAuthAdapter extends ItemLoadingHelper<RealNameAuthData.RealNameData.RealNameAuthInfo> {

    public RealNameAuthAdapter(@NonNull Context context, @NonNull List<RealNameAuthData.RealNameData.RealNameAuthInfo> list, int[] layouts) {
        super(context, list, layouts);
    }

    /**
     * Only swaps the reference, so the list view is not redrawn until the caller notifies the
     * adapter, as onListChanged in the list activity does.
     */
    public void setList(ArrayList<RealNameAuthData.RealNameData.RealNameAuthInfo> list) {
        this.items = list;
    }

    @Override
    protected int getDataCount() {
        // A null list counts as zero rows, because the list activity builds this adapter before
        // any records have been loaded.
        return items == null ? 0 : items.size();
    }

    @Override
    public void bindView(ViewHolder holder, int position, ViewGroup parent) {
        RealNameAuthData.RealNameData.RealNameAuthInfo info = items.get(position);
        if (info != null) {
            holder.setText(R.id.ctv_name, info.getName());
            holder.setText(R.id.ctv_phone_number, info.getCard());
        }

    }
}
