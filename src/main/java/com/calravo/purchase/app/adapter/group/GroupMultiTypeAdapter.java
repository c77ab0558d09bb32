/*
 * Lays out BaseBean items in rows of columns cells and finds a GroupItemHandler for each item
 * through its handler type. Layout ids and binding are delegated to that handler. A row's view
 * type is built from the span layout ids of its cells, so rows with the same mix of cell kinds
 * share one type.
 */
package com.calravo.purchase.app.adapter.group;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.calravo.core.adapter.base.ItemLoadingHelper;
import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.app.model.BaseBean;

import java.util.List;

/**
 * 按列组合多种类型Item的adapter
 */
public class GroupMultiTypeAdapter extends ItemLoadingHelper<BaseBean> {

    public GroupMultiTypeAdapter(@NonNull Context context, @NonNull List bannerList,
                                 int columns) {
        // The third super argument is passed as null, and columns sets the per-row cell count that
        // is read back as columnCount.
        super(context, bannerList, null, columns);
        initialize();
    }

    private void initialize() {
    }

    /**
     * Here position is a row index, so cell i of row r is data item r * columnCount + i. Each
     * present cell adds its span layout id shifted right by i; with two columns, row 3 adds
     * span(item 6) + (span(item 7) >> 1). The getDataCount bound stops a short last row early.
     */
    @Override
    public int getItemViewType(int position) {
        int value = 0;
        // 由一行中各列Item的layoutId组合出ViewType
        for (int i = 0; i < columnCount && (columnCount * position + i < getDataCount()); i++) {
            value = value + (ViewHandlerFactory.getViewHandler(getDataItem(position * columnCount + i).getViewHandlerType()).getSpanLayoutId() >> i);
        }
        return value;
    }

    @Override
    public int getViewTypeCount() {
        return 10;
    }

    @Override
    protected int getItemLayoutId(int position) {
        // Unlike in getItemViewType, this position indexes a single data item, as the log label
        // shows.
        Logger.debug("dataIndex:" + position);
        GroupItemHandler handler = ViewHandlerFactory.getViewHandler(getDataItem(position).getViewHandlerType());
        return handler.getLayoutId();
    }

    @Override
    public void bindView(ViewHolder holder, int position, ViewGroup itemParent) {
        BaseBean data = getDataItem(position);
        GroupItemHandler handler = ViewHandlerFactory.getViewHandler(data.getViewHandlerType());
        handler.bindView(itemParent, holder, data, position);
    }

    @Override
    protected void bindItemWithParent(ViewHolder holder, int position, ViewGroup itemParent, ViewGroup root) {
        super.bindItemWithParent(holder, position, itemParent, root);
        BaseBean data = getDataItem(position);
        GroupItemHandler handler = ViewHandlerFactory.getViewHandler(data.getViewHandlerType());
        // The handler gets itemParent as its first argument and root as its last, following the
        // argument order of this call.
        handler.bindViewWithParent(itemParent, holder, data, position, root);
    }
}
