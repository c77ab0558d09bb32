/*
 * Lays out an optional header TextView, kept at child index 0 on a line of its own, followed by
 * one child per adapter item. Items are placed left to right and wrap when the next one would pass
 * the available width. The adapter's data-set observer calls notifyDataChanged, which throws away
 * and recreates every item view, so the children always mirror the adapter. onMeasure and onLayout
 * walk the children with the same wrapping test, and every child must carry MarginLayoutParams
 * because both methods cast to it.
 */
package com.calravo.purchase.social.photoprocess.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * A header row (an icon and a title) over a flow of items from an adapter, which wrap onto new
 * lines as the width runs out. Tapping an item reports its view and position.
 */
public class FlowLayoutWithHeader extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private TextView headerView;
    private BaseAdapter adapter;
    private OnItemClickListener onItemClickListener;
    /**
     * Registered only with the current adapter; each onChanged rebuilds all item views.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataChanged();
        }
    };

    public FlowLayoutWithHeader(Context context) {
        super(context);
    }

    public FlowLayoutWithHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The header is created on the first call only; later calls just replace its text and left
     * icon.
     */
    public void setHeaderView(int textRes, int iconRes) {
        if (headerView == null) {
            headerView = new TextView(getContext());
            headerView.setGravity(Gravity.CENTER_VERTICAL);
            // Index 0 keeps the header ahead of any items already added, which notifyDataChanged
            // relies on when it skips the first child.
            addView(headerView, 0, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        headerView.setText(textRes);
        headerView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }

    public TextView getHeaderView() {
        return headerView;
    }

    /**
     * The old adapter is unregistered so its changes stop rebuilding this layout; a null adapter
     * leaves only the header.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        notifyDataChanged();
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Rebuilds the item views from the adapter; the header stays. */
    public void notifyDataChanged() {
        // Removes every child after the header; for example, a header plus 5 items gives 6
        // children, and the 5 from index 1 are removed.
        int first = headerView == null ? 0 : 1;
        removeViews(first, getChildCount() - first);
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each click listener keeps its own copy of the index, so a tap reports the position
            // the view was built for.
            final int position = i;
            // No convertView is passed, so every rebuild asks the adapter for new views.
            View item = adapter.getView(i, null, this);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
            // Margin params the adapter view already has are kept; any other params are replaced
            // by wrap_content margins, since measuring and layout cast to MarginLayoutParams.
            LayoutParams params = item.getLayoutParams();
            addView(item, params instanceof MarginLayoutParams ? params
                    : new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content width is the spec size minus horizontal padding. With UNSPECIFIED there is
        // no limit, so only the header forces a new line.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int lineWidth = 0;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The header always has a line of its own.
            if (lineWidth > 0 && (lineWidth + w > maxWidth || child == headerView)) {
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
            widest = Math.max(widest, lineWidth);
            // The header's line is closed at once, so the first item after it starts a fresh line.
            if (child == headerView) {
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
        }
        // Lines are added to the height only when closed, so the last open line is added here
        // along with the vertical padding.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the widest line plus padding under AT_MOST if it fits, and takes the
        // spec size under EXACTLY.
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // r - l is the view's own width, so positions are in local coordinates starting at the
        // left padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same test as in onMeasure, with x past the left padding standing for a line that
            // already holds something.
            if (x > getPaddingLeft() && (x + w > maxRight || child == headerView)) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // The slot width w includes both margins; the child is placed inside the slot, shifted
            // by its left and top margins.
            child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(),
                    y + lp.topMargin + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
            if (child == headerView) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML inside this layout get margin params read from their
        // attributes.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get wrap_content margin params, which the casts in
        // measuring and layout require.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
