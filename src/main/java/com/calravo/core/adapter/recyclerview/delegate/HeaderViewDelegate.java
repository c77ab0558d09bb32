package com.calravo.core.adapter.recyclerview.delegate;

import android.content.Context;
import android.support.annotation.NonNull;

import com.calravo.core.recycler.ItemViewHolder;

/**
 * A header or footer row of one layout, bound by convertHeader when shown as the header and by
 * onBindFooter when shown as the footer.
 */
public abstract class HeaderViewDelegate extends HeaderFooterDelegate {

    public HeaderViewDelegate(Context context, int itemViewKey) {
        super(context, itemViewKey);
    }

    protected abstract int getLayoutRes();

    /** The subclass's own type of this row. */
    protected abstract int getViewType();

    protected abstract void convertHeader(@NonNull ItemViewHolder holder);

    protected abstract void onBindFooter(@NonNull ItemViewHolder holder);

    @Override
    protected int getHeaderLayoutId() {
        return getLayoutRes();
    }

    @Override
    protected int getFooterLayoutId() {
        return getLayoutRes();
    }

    @Override
    protected void initView(@NonNull ItemViewHolder holder) {
    }

    @Override
    protected void updateView(@NonNull ItemViewHolder holder) {
        convertHeader(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, boolean asHeader) {
        if (asHeader) {
            convertHeader(holder);
        } else {
            onBindFooter(holder);
        }
    }
}
