/*
 * Each item reserves its divider space through getItemOffsets, and onDraw calls getItemOffsets
 * again for every laid-out child to find where to paint. Space goes after each item and before the
 * first one only with includeEdge, so every gap between two items holds exactly one divider.
 */
package com.calravo.core.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Solid-colour dividers of a given thickness between the rows (vertical) or columns (horizontal)
 * of a RecyclerView. With includeEdge, also before the first and after the last item.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean includeEdge;

    public DividerItemDecoration(Context context, int orientation, int size, int color) {
        this(context, orientation, size, color, false);
    }

    public DividerItemDecoration(Context context, int orientation, int size, int color, boolean includeEdge) {
        this.orientation = orientation;
        this.size = size;
        this.includeEdge = includeEdge;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    public DividerItemDecoration setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
        return this;
    }

    private boolean vertical() {
        return orientation == LinearLayoutManager.VERTICAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        boolean first = position == 0;
        // The item count comes from the RecyclerView state, so the last item is judged against the
        // count of the current layout pass.
        boolean last = position == count - 1;
        int before = includeEdge && first ? size : 0;
        // With size 4 and three items, no edge: items 0 and 1 get 4 after and item 2 gets 0. With
        // includeEdge: item 0 gets 4 before and after, items 1 and 2 get 4 after.
        int after = last && !includeEdge ? 0 : size;
        if (vertical()) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Paints in onDraw, beneath the item views, only for the children now attached.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            Rect offsets = new Rect();
            getItemOffsets(offsets, child, parent, state);
            if (vertical()) {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                // Gaps start outside the child's margins, so a margin stays unpainted between the
                // item and its divider.
                int top = child.getTop() - lp.topMargin;
                int bottom = child.getBottom() + lp.bottomMargin;
                // A zero offset makes an empty rectangle, so an edge with no space paints nothing.
                canvas.drawRect(left, top - offsets.top, right, top, paint);
                canvas.drawRect(left, bottom, right, bottom + offsets.bottom, paint);
            } else {
                // Horizontal dividers span the parent's height minus its padding; vertical ones
                // span its width minus its padding.
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                int left = child.getLeft() - lp.leftMargin;
                int right = child.getRight() + lp.rightMargin;
                canvas.drawRect(left - offsets.left, top, left, bottom, paint);
                canvas.drawRect(right, top, right + offsets.right, bottom, paint);
            }
        }
    }
}
