/*
 * Base RecyclerView adapter over a mutable item list. For each view type, subclasses choose either
 * a layout id or a ready-made view, and createItemViewHolder turns that choice into an
 * ItemViewHolder, falling back to a placeholder text view. The list methods change the list in
 * place and then trigger a full refresh.
 */
package com.calravo.core.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter {

    protected Context context;
    protected List<T> items;

    public BaseListAdapter(Context context) {
        // Starts with an empty list, so counting and setItems work without a list from the caller.
        this(context, new ArrayList<T>());
    }

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        // The caller's list is kept as is, not copied, so setItems, addItems and removeItem later
        // change that same list.
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // A positive layout id wins over getItemView; 0 or a negative value falls through, e.g.
        // HeaderFooterAdapter returns -1 for its rows so that its views are used.
        if (getLayoutId(viewType) > 0) {
            return ItemViewHolder.inflate(context, parent, getLayoutId(viewType));
        } else if (getItemView(viewType) != null) {
            return ItemViewHolder.create(getItemView(viewType));
        } else {
            return createPlaceholderViewHolder();
        }
    }

    public void setItems(List<T> newData) {
        // Copies first because newData may be the very list held in items; clearing before addAll
        // would otherwise empty both.
        List<T> copy = new ArrayList<T>(newData);
        if (this.items != null) {
            this.items.clear();
        } else {
            this.items = new ArrayList<T>();
        }
        this.items.addAll(copy);
        notifyDataSetChanged();
    }

    public void addItems(List<T> newData) {
        if (this.items != null) {
            this.items.addAll(newData);
            notifyDataSetChanged();
        }
    }
    public void removeItem(int index) {
        if (this.items != null) {
            // Out-of-range indexes are ignored rather than thrown.
            if(index >= 0 && index <= this.items.size()-1) {
                this.items.remove(index);
                notifyDataSetChanged();
            }
        }
    }

    private ItemViewHolder createPlaceholderViewHolder() {
        TextView textView = new TextView(context);
        textView.setText("you must return either getLayoutId() or getItemView().");
        return ItemViewHolder.create(textView);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id shifts when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public T getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return items.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /*
     * Subclasses supply either a layout resource ID or a view; the layout ID is checked first.
     */
    public abstract int getLayoutId(int viewType);

    public abstract View getItemView(int viewType);
}
