/*
 * Wraps another BaseListAdapter and adds an optional header row at position 0 and an optional
 * footer row at the end, each a vertical LinearLayout. Position-based calls check for the header
 * and footer first. Otherwise they shift the position back by one when a header exists and
 * delegate to the wrapped adapter. Change notifications from the wrapped adapter arrive through a
 * weakly held observer that re-raises them on this adapter. Attach, detach and recycle callbacks
 * are passed on to the wrapped adapter.
 */
package com.calravo.core.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

/**
 * 带header、footer的适配器类
 */
public class HeaderFooterAdapter<T> extends BaseListAdapter {

    private WeakDataObserver dataObserver;

    // Items that can optionally be added at the top and/or at the bottom as
    // header and/or footer
    private LinearLayout header;
    private LinearLayout footer;

    /**
     * Provides the real list rows; every position that is neither header nor footer is answered by
     * it.
     */
    private BaseListAdapter wrappedAdapter;

    /* inner class */
    private final class WeakDataObserver extends RecyclerView.AdapterDataObserver {

        /**
         * Weak, so the wrapped adapter's observer list does not by itself keep this adapter alive.
         */
        private final WeakReference<BaseListAdapter> adapterRef;

        public WeakDataObserver(BaseListAdapter adapter) {
            this.adapterRef = new WeakReference<BaseListAdapter>(adapter);
        }

        @Override
        public void onChanged() {
            BaseListAdapter adapter = adapterRef.get();
            if (adapter != null) {
                // Re-raises the change as this adapter's own notification, so the RecyclerView
                // showing the wrapper refreshes.
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            BaseListAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.notifyItemRangeChanged(positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            BaseListAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.notifyItemRangeChanged(positionStart, itemCount, payload);
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            BaseListAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.notifyItemRangeInserted(positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            BaseListAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.notifyItemRangeRemoved(positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            BaseListAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.notifyItemMoved(fromPosition, toPosition);
            }
        }
    }

    public HeaderFooterAdapter(Context context, BaseListAdapter adapter) {
        // This adapter's own item list from super stays empty; all rows come from the wrapped
        // adapter.
        super(context);
        this.wrappedAdapter = adapter;
        dataObserver = new WeakDataObserver(this);
        // Registered before anything binds, so changes in the wrapped adapter reach the
        // RecyclerView from the start.
        wrappedAdapter.registerAdapterDataObserver(dataObserver);
        // Calls super directly because this class's setHasStableIds override forwards to the
        // wrapped adapter instead of setting the flag here.
        super.setHasStableIds(wrappedAdapter.hasStableIds());
    }

    public boolean hasWrappedAdapter() {
        return wrappedAdapter != null;
    }

    public BaseListAdapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (hasWrappedAdapter()) {
            // Lets the wrapped adapter run its own attach logic, since the RecyclerView only calls
            // the outer adapter.
            getWrappedAdapter().onAttachedToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (hasWrappedAdapter()) {
            getWrappedAdapter().onDetachedFromRecyclerView(recyclerView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createItemViewHolder returns an ItemViewHolder on every branch.
        bindViewHolder((ItemViewHolder) viewHolder, position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        notifyViewAttached((ItemViewHolder) viewHolder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        notifyViewDetached((ItemViewHolder) viewHolder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        notifyViewRecycled((ItemViewHolder) viewHolder);
    }

    public void notifyViewAttached(ItemViewHolder viewHolder) {
        if (hasWrappedAdapter()) {
            getWrappedAdapter().onViewAttachedToWindow(viewHolder);
        }
    }

    public void notifyViewDetached(ItemViewHolder viewHolder) {
        if (hasWrappedAdapter()) {
            getWrappedAdapter().onViewDetachedFromWindow(viewHolder);
        }
    }

    public void notifyViewRecycled(ItemViewHolder viewHolder) {
        if (hasWrappedAdapter()) {
            getWrappedAdapter().onViewRecycled(viewHolder);
        }
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Only the wrapped adapter's flag changes; this adapter's own flag was copied once in the
        // constructor.
        if (hasWrappedAdapter()) {
            getWrappedAdapter().setHasStableIds(hasStableIds);
        }
    }

    /* adapter method */

    @Override
    public int getItemCount() {
        // Example: with both header and footer and 10 wrapped rows, the count is 12; with only a
        // footer it is 11.
        if (header != null && footer != null) { // header and footer are both set
            if (hasWrappedAdapter()) {
                return 2 + getWrappedAdapter().getItemCount();
            } else {
                return 2; // only header and footer
            }
        } else if (header == null && footer == null) { // neither header nor footer
            if (hasWrappedAdapter()) {
                return getWrappedAdapter().getItemCount();
            } else {
                return 0;
            }
        } else {
            if (hasWrappedAdapter()) {
                return 1 + getWrappedAdapter().getItemCount();
            } else {
                return 1; // only the header or the footer
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Header and footer have no id; every other row takes the wrapped adapter's id for its
        // shifted position.
        if ((position == 0 && header != null) || (position == getItemCount() - 1 && footer != null)) {
            return RecyclerView.NO_ID; // header/footer.
        }
        // With a header, position 3 maps to wrapped row 2.
        int rowPos = header == null ? position : position - 1;
        return getWrappedAdapter().getItemId(rowPos);
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (position == 0 && header != null) {
            // -1 and -2 are reserved for header and footer, so the wrapped adapter's own view
            // types must avoid these values.
            viewType = -1;
        } else if (position == getItemCount() - 1 && footer != null) {
            viewType = -2;
        } else {
            // if header == null, the wrapped adapter starts at 0, otherwise
            // skip the header row.
            int rowPos = header == null ? position : position - 1;
            return getWrappedAdapter().getItemViewType(rowPos);
        }

        return viewType;
    }

    @Override
    public int getLayoutId(int viewType) {
        // Returning -1 makes createItemViewHolder skip inflation and call getItemView, which hands
        // back the header or footer layout itself.
        if (viewType != -1 && viewType != -2) {
            return getWrappedAdapter().getLayoutId(viewType);
        } else {
            return -1; // header/footer.
        }
    }

    @Override
    public View getItemView(int viewType) {
        if (viewType == -1) {
            return header;
        } else if (viewType == -2) {
            return footer;
        } else {
            return getWrappedAdapter().getItemView(viewType);
        }
    }

    /**
     * Mirrors the branches of getItemViewType: -1 and -2 rows go to onBindHeader and onBindFooter,
     * and all others go to the wrapped adapter at the shifted position.
     */
    public void bindViewHolder(ItemViewHolder viewHolder, int position) {
        if (position == 0 && header != null) {
            onBindHeader(viewHolder);
        } else if (position == getItemCount() - 1 && footer != null) {
            onBindFooter(viewHolder);
        } else {
            // if header == null, the wrapped adapter starts at 0, otherwise
            // skip the header row.
            int rowPos = header == null ? position : position - 1;
            getWrappedAdapter().onBindViewHolder(viewHolder, rowPos);
        }
    }

    /**
     * Add view to the footer linear layout.
     */
    public void addFooterView(View v) {
        // The layout is created on the first call only; later views are appended to it without
        // another insert notification.
        if (footer == null) {
            footer = new LinearLayout(context);
            footer.setOrientation(LinearLayout.VERTICAL);
            // getItemCount already counts the new footer here, so getItemCount() - 1 is its
            // position; e.g. a header plus 5 wrapped rows gives position 6.
            notifyItemInserted(getItemCount() - 1);
        }

        footer.addView(v);
    }

    /**
     * Empty hooks that subclasses override to fill the header or footer holder.
     */
    protected void onBindHeader(ItemViewHolder holder) {

    }

    protected void onBindFooter(ItemViewHolder holder) {

    }
}
