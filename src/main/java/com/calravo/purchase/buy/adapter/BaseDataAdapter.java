/*
 * Keeps the rows of a grid adapter in a list, with count, item and id all read from it and each id
 * equal to its position. addAll appends and refreshes the grid, while clear and setItems change
 * the list without notifying, so callers must refresh the grid themselves afterwards.
 */
package com.calravo.purchase.buy.adapter;

import android.content.Context;

import com.calravo.purchase.app.view.GridAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataAdapter<T> extends GridAdapter {
    /**
     * 数据ArrayList
     */
    protected List<T> items = new ArrayList<T>();

    public BaseDataAdapter(Context context) {
        super(context);
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addAll(List<T> moreItems) {
        items.addAll(moreItems);
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public void clear() {
        items.clear();
    }

    /**
     * 设置Item的数据
     *
     * @param items items
     */
    public void setItems(List<T> items) {
        // Replaces the list reference itself, so later changes the caller makes to the passed list
        // show up in this adapter.
        this.items = items;
    }
}
