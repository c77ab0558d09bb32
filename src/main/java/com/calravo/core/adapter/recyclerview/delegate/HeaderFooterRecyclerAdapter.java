/*
 * Positions run as an optional header slot, then the data items, then an optional footer slot.
 * getItemViewType gives the header or footer key for those slots and asks the DelegateManager
 * which delegate claims a data position; onCreateViewHolder and onBindViewHolder route by that
 * type. The header and footer keys must differ from each other and from every delegate key,
 * because creation tests the header key first, then the footer key, then the delegates. Delegates
 * must be added before a non-empty list is bound, or getItemViewType throws.
 */
package com.calravo.core.adapter.recyclerview.delegate;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.calravo.core.recycler.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a data list whose rows are made by the delegates added to its
 * {@link DelegateManager}, with an optional header row before the items and footer row after them.
 */
public class HeaderFooterRecyclerAdapter<T extends List<?>> extends RecyclerView.Adapter<ItemViewHolder> {

    private final T items;
    private final HeaderFooterDelegate header;
    private final HeaderFooterDelegate footer;
    private final DelegateManager<T> delegateManager = new DelegateManager<T>();

    public HeaderFooterRecyclerAdapter(T items, HeaderFooterDelegate header, HeaderFooterDelegate footer) {
        this.items = items;
        this.header = header;
        this.footer = footer;
    }

    public DelegateManager<T> getDelegateManager() {
        return delegateManager;
    }

    private int headerCount() {
        return header == null ? 0 : 1;
    }

    private int dataCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemCount() {
        // With a header, three items and a footer the count is 5: the header at 0, items at 1 to 3
        // and the footer at 4.
        return headerCount() + dataCount() + (footer == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return header.getItemViewKey();
        }
        // Shifts past the header: with a header, adapter position 2 is data position 1.
        int dataPosition = position - headerCount();
        // A position past the data can only be the footer, because getItemCount adds a slot after
        // the data only when a footer exists.
        if (dataPosition >= dataCount()) {
            return footer.getItemViewKey();
        }
        return delegateManager.getItemViewType(items, dataPosition);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null header or footer is skipped here, so its key is never read.
        if (header != null && viewType == header.getItemViewKey()) {
            return header.onCreateViewHolder(parent);
        }
        if (footer != null && viewType == footer.getItemViewKey()) {
            return footer.onCreateViewHolder(parent);
        }
        return delegateManager.getDelegate(viewType).onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        if (position < headerCount()) {
            header.onBindViewHolder(holder, true);
            return;
        }
        int dataPosition = position - headerCount();
        if (dataPosition >= dataCount()) {
            footer.onBindViewHolder(holder, false);
            return;
        }
        // The type is recomputed from the position, so the delegate that binds is the one
        // registered under the key that claimed this position.
        delegateManager.getDelegate(getItemViewType(position)).onBindViewHolder(items, dataPosition, holder);
    }

    /**
     * The item delegates of one adapter, by view type. A position goes to the first delegate, in
     * the order added, that claims it.
     */
    public static class DelegateManager<T> {

        /**
         * ordered keeps the claim order used by getItemViewType; delegates maps each key to its
         * delegate for creating and binding. Two delegates with the same key both stay in ordered,
         * but the later one replaces the earlier in the map and so makes and binds every row of
         * that key.
         */
        private final List<ItemViewDelegate<T>> ordered = new ArrayList<ItemViewDelegate<T>>();
        private final SparseArray<ItemViewDelegate<T>> delegates = new SparseArray<ItemViewDelegate<T>>();

        public DelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
            ordered.add(delegate);
            delegates.put(delegate.getItemViewKey(), delegate);
            return this;
        }

        public int getItemViewType(T items, int position) {
            for (ItemViewDelegate<T> delegate : ordered) {
                if (delegate.isForViewType(items, position)) {
                    return delegate.getItemViewKey();
                }
            }
            // Reached when no delegate claims a data position, for example when the manager is
            // empty and the list is not.
            throw new IllegalStateException("No delegate for the item at position " + position);
        }

        public ItemViewDelegate<T> getDelegate(int viewType) {
            ItemViewDelegate<T> delegate = delegates.get(viewType);
            if (delegate == null) {
                throw new IllegalStateException("No delegate for view type " + viewType);
            }
            return delegate;
        }
    }
}
