/*
 * A list adapter in which every row hands its work to a view handler, chosen by ViewHandlerFactory
 * from the row's SortBean view handler type. The handler supplies the row's view type (from its
 * span layout id) and its item layout id. It also does plain binding and the binding that involves
 * the parent and its children layout. The adapter itself keeps no row state; each call fetches the
 * bean again with getData.
 */
package com.calravo.purchase.categorynew.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.calravo.core.adapter.base.ItemLoadingHelper;
import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.app.adapter.group.ViewHandlerFactory;
import com.calravo.purchase.app.model.SortBean;

import java.util.List;

public class SortAdapter extends ItemLoadingHelper<SortBean> {

    /**
     * Constructor
     * @param context
     * @param dataList
     */
    public SortAdapter(@NonNull Context context, @NonNull List<SortBean> dataList) {
        super(context, dataList, null);
        init();
    }

    private void init() {
    }

    @Override
    public int getViewTypeCount() {
        // 这里设置只有一种类型
        return 1;
    }

    @Override
    protected int getDataViewType(int dataIndex) {
        // Logs every index whose view type is asked for.
        Logger.debug("dataIndex:" + dataIndex);
        SortBean data = getData(dataIndex);
        return ViewHandlerFactory.getViewHandler(
                data.getViewHandlerType()).getSpanLayoutId();
    }

    /**
     * The layout of each row is the one its view handler gives, as in GroupAdapter.
     */
    @Override
    protected int getItemLayoutId(int dataIndex) {
        return ViewHandlerFactory.getViewHandler(getData(dataIndex).getViewHandlerType()).getLayoutId();
    }

    @Override
    public void bindView(ViewHolder convertView, int dataIndex, ViewGroup parent) {
        SortBean data = getData(dataIndex);
        ViewHandlerFactory.getViewHandler(
                data.getViewHandlerType()).bindView(parent, convertView, data, dataIndex);
    }

    @Override
    protected void bindItemWithParent(ViewHolder convertView, int dataIndex, ViewGroup parent, ViewGroup childrenLayout) {
        // The base class binds the row and its children layout first, and only then does the
        // handler run its own parent-aware binding on the same holder.
        super.bindItemWithParent(convertView, dataIndex, parent, childrenLayout);
        SortBean data = getData(dataIndex);
        ViewHandlerFactory.getViewHandler(
                data.getViewHandlerType()).bindViewWithParent(parent, convertView, data, dataIndex, childrenLayout);
    }
}
