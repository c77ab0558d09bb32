package com.calravo.core.adapter.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list of items; subclasses make the row views.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items;

    public BaseListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<T>();
    }

    /**
     * Shows the given items instead of the present ones; null shows none.
     */
    public void setData(List<T> data) {
        this.items = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
