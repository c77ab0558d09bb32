/*
 * List adapter whose items name their own view type as a string. The registry turns that string
 * into an int view type and back, and the same string is the class name of the AdapterDelegate
 * that lays out and binds that type. Delegates are created by reflection on first use and cached
 * per view type.
 */
package com.calravo.core.recycler;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * 多类型适配器
 *
 */
public class MultiTypeAdapter<T extends ViewTypeProvider, U> extends BaseListAdapter {

    private U data;
    private ArrayMap<Integer, AdapterDelegate<T, U>> delegates = new ArrayMap<Integer, AdapterDelegate<T, U>>();

    private ViewTypeRegistry typeRegistry;

    public MultiTypeAdapter(Context context, List items) {
        super(context, items);
    }

    public ViewTypeRegistry getTypeRegistry() {
        if (typeRegistry == null) {
            typeRegistry = createTypeRegistry();
        }
        return typeRegistry;
    }

    protected ViewTypeRegistry createTypeRegistry() {
        return new MapViewTypeRegistry();
    }

    public void setData(U data) {
        this.data = data;
    }

    @Override
    public int getItemViewType(int i) {
        // Every item must implement ViewTypeProvider; its name is registered on demand, so the
        // first item of a new type fixes that type's id.
        return getTypeRegistry().getTypeId(((T) this.getItem(i)).getViewType());
    }

    @Override
    public int getLayoutId(int viewType) {
        return getDelegate(viewType).getLayoutId();
    }

    @Override
    public View getItemView(int viewType) {
        return getDelegate(viewType).getItemView();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((ItemViewHolder) viewHolder, i);
    }

    public void bindViewHolder(ItemViewHolder holder, int i) {
        // Looks the type up again from the item, then passes the item and its position to the
        // cached delegate.
        getDelegate(getItemViewType(i)).bind(holder, (T) getItems().get(i), i);
    }

    protected AdapterDelegate<T, U> getDelegate(int viewType) {
        AdapterDelegate<T, U> delegate = delegates.get(viewType);
        if (delegate == null) {
            String clz = getTypeRegistry().getTypeName(viewType);
            delegate = AdapterDelegateFactory.createDelegate(clz);
            // Data and context are injected only here, once per delegate, so a later setData call
            // does not reach delegates already cached.
            delegate.setData(this.data);
            delegate.setContext(context);
            delegates.put(viewType, delegate);
        }
        return delegate;
    }
}
