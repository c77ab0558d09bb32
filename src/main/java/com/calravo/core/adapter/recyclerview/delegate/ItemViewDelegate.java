package com.calravo.core.adapter.recyclerview.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.calravo.core.recycler.ItemViewHolder;

/**
 * One kind of row of a {@link HeaderFooterRecyclerAdapter}: it claims the positions of the data
 * list that it shows, and makes and binds their holders. T is the type of the whole data list.
 */
public abstract class ItemViewDelegate<T> {

    protected Context context;
    protected Context mContext;
    /** The view type of the rows of this delegate, unique within its adapter. */
    private final int itemViewKey;

    public ItemViewDelegate(Context context, int itemViewKey) {
        this.context = context;
        this.mContext = context;
        this.itemViewKey = itemViewKey;
    }

    public int getItemViewKey() {
        return itemViewKey;
    }

    public abstract boolean isForViewType(@NonNull T items, int position);

    @NonNull
    public abstract ItemViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(@NonNull T items, int position, @NonNull ItemViewHolder holder);
}
