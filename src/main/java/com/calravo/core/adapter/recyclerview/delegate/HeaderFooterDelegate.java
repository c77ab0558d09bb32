package com.calravo.core.adapter.recyclerview.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.calravo.core.recycler.ItemViewHolder;

/**
 * The header or footer row of a {@link HeaderFooterRecyclerAdapter}. The row shows the header
 * layout when there is one, else the footer layout; initView runs once when the holder is made,
 * updateView at every bind.
 */
public abstract class HeaderFooterDelegate {

    protected Context context;
    protected Context mContext;
    /** The view type of this row, kept apart from the item delegates' types. */
    private final int itemViewKey;

    public HeaderFooterDelegate(Context context, int itemViewKey) {
        this.context = context;
        this.mContext = context;
        this.itemViewKey = itemViewKey;
    }

    public int getItemViewKey() {
        return itemViewKey;
    }

    protected abstract int getHeaderLayoutId();

    protected abstract int getFooterLayoutId();

    protected abstract void initView(@NonNull ItemViewHolder holder);

    protected abstract void updateView(@NonNull ItemViewHolder holder);

    @NonNull
    public ItemViewHolder onCreateViewHolder(ViewGroup parent) {
        int layoutId = getHeaderLayoutId() != 0 ? getHeaderLayoutId() : getFooterLayoutId();
        ItemViewHolder holder = ItemViewHolder.inflate(context, parent, layoutId);
        initView(holder);
        return holder;
    }

    /**
     * @param asHeader whether the adapter shows this delegate as its header (else as its footer)
     */
    public void onBindViewHolder(@NonNull ItemViewHolder holder, boolean asHeader) {
        updateView(holder);
    }
}
