package com.calravo.core.adapter.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

/**
 * <p>ListView adapter over a list of data items, each shown through a {@link ViewHolder} of one of
 * the given layouts.</p>
 * With a column count above 1, one row of the list holds that many data items side by side, so
 * a plain ListView shows a grid: row r holds the items r * columnCount .. r * columnCount + columnCount - 1.
 */
public abstract class ItemLoadingHelper<T> extends BaseAdapter {

    protected Context context;
    protected Context mContext;
    protected List<T> items;
    protected int[] layoutIds;
    protected int columnCount;

    public ItemLoadingHelper(@NonNull Context context, @NonNull List<T> items, int[] layoutIds) {
        this(context, items, layoutIds, 1);
    }

    public ItemLoadingHelper(@NonNull Context context, @NonNull List<T> items, int[] layoutIds, int columnCount) {
        this.context = context;
        this.mContext = context;
        this.items = items;
        this.layoutIds = layoutIds;
        this.columnCount = columnCount < 1 ? 1 : columnCount;
    }

    /**
     * Binds the data item at dataIndex to its row (or cell) holder.
     */
    public abstract void bindView(ViewHolder holder, int dataIndex, ViewGroup parent);

    /**
     * Called after bindView with the view that holds the item (the row's cell in a grid, else the
     * list) and the list itself.
     */
    protected void bindItemWithParent(ViewHolder holder, int dataIndex, ViewGroup itemParent, ViewGroup root) {
    }

    protected int getDataCount() {
        return items == null ? 0 : items.size();
    }

    public T getData(int dataIndex) {
        return items.get(dataIndex);
    }

    public T getDataItem(int dataIndex) {
        return getData(dataIndex);
    }

    public T getItemData(int dataIndex) {
        return getData(dataIndex);
    }

    /**
     * Shows the given items in place of the present ones; the caller then notifies the change.
     */
    public void updateData(List<T> items) {
        this.items = items;
    }

    /**
     * The layout of the data item at dataIndex: the first of the given layouts unless a subclass
     * chooses.
     */
    protected int getItemLayoutId(int dataIndex) {
        return layoutIds[0];
    }

    /**
     * The view type of one data item: the index of its layout among the given layouts.
     */
    protected int getDataViewType(int dataIndex) {
        if (layoutIds == null || layoutIds.length < 2) {
            return 0;
        }
        int layoutId = getItemLayoutId(dataIndex);
        for (int i = 0; i < layoutIds.length; i++) {
            if (layoutIds[i] == layoutId) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getCount() {
        return (getDataCount() + columnCount - 1) / columnCount;
    }

    @Override
    public Object getItem(int position) {
        return getData(position * columnCount);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return getDataViewType(position * columnCount);
    }

    @Override
    public int getViewTypeCount() {
        return layoutIds == null || layoutIds.length == 0 ? 1 : layoutIds.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (columnCount == 1) {
            ViewHolder holder = ViewHolder.obtain(context, convertView, parent, getItemLayoutId(position));
            bindView(holder, position, parent);
            bindItemWithParent(holder, position, parent, parent);
            return holder.getRootView();
        }
        LinearLayout row;
        if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == columnCount) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < columnCount; i++) {
                row.addView(new FrameLayout(context), new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        for (int i = 0; i < columnCount; i++) {
            FrameLayout cell = (FrameLayout) row.getChildAt(i);
            int dataIndex = position * columnCount + i;
            if (dataIndex >= getDataCount()) {
                cell.setVisibility(View.INVISIBLE);
                continue;
            }
            cell.setVisibility(View.VISIBLE);
            int layoutId = getItemLayoutId(dataIndex);
            View cellView = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
            // A cell keeps its view only while the layout stays the same.
            if (cellView != null && !Integer.valueOf(layoutId).equals(cell.getTag())) {
                cell.removeAllViews();
                cellView = null;
            }
            ViewHolder holder = ViewHolder.obtain(context, cellView, cell, layoutId);
            if (cellView == null) {
                cell.addView(holder.getRootView());
                cell.setTag(layoutId);
            }
            bindView(holder, dataIndex, cell);
            bindItemWithParent(holder, dataIndex, cell, parent);
        }
        return row;
    }
}
