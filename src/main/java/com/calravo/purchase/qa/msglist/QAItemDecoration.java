/*
 * Draws spacer bands between list rows. getItemOffsets reserves space below each child, and
 * onDrawOver fills that space with the colour given to the constructor. The first adapter position
 * gets a 10 dp gap and every other row 5 dp. The drawn band uses the same two heights but picks
 * the taller one when the child's tag matches the header tag string, not by position.
 */
package com.calravo.purchase.qa.msglist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;

public class QAItemDecoration extends RecyclerView.ItemDecoration {

    private Paint paint = new Paint();
    private Context context;

    public QAItemDecoration(int color, Context context) {
        paint.setAntiAlias(true);
        paint.setColor(color);
        this.context = context;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The band starts just below the child's bottom margin and spans the parent's width
            // inside its padding.
            int top = child.getBottom() + params.bottomMargin;
            int bottom;
            Object tag = child.getTag();
            // A header is recognised by a String tag equal to the tag_qa_header resource; with a
            // null context every band is 5 dp. The 10 dp band lines up with the 10 dp offset only
            // when the tagged row is at adapter position 0.
            if (tag != null && tag instanceof String && context != null && ((String) tag).equals(context.getResources().getString(R.string.tag_qa_header))) {
                bottom = top + DensityUtils.dip2px(10.0F);
            } else {
                bottom = top + DensityUtils.dip2px(5.0F);
            }
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Logger.debug("MsgListItemDecoration", state.toString());
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int itemPosition = parent.getChildAdapterPosition(view);
        parent.getChildCount();
        // Offsets are set only for LinearLayoutManager and its subclasses; other managers keep the
        // base offsets.
        if (manager != null && manager instanceof LinearLayoutManager) {
            // Position 0 is the product header when QAListModel added one; without a header, the
            // first question gets the wider gap.
            if (itemPosition == 0) {
                outRect.set(0, 0, 0, DensityUtils.dip2px(10.0F));
            } else {
                outRect.set(0, 0, 0, DensityUtils.dip2px(5.0F));
            }
        }
    }

}
