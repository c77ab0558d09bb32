/*
 * Flow layout that places its children left to right and wraps them into new rows, up to maxLine
 * rows. Children come either as one batch from setChildViews or from a ChildProvider through
 * updateChildCount, which rebinds existing children and asks for new ones only past the current
 * count. The first layout pass computes a fixed height from the rows it placed, or from minLine,
 * and stores it in heightSpec. It then posts a new layout so that onMeasure applies that height.
 * Each layout pass also attaches click listeners that report a child's index to the
 * OnItemClickListener.
 */
package com.calravo.purchase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.app.util.DensityUtils;

import java.util.List;

public class AutoNewLineLayout extends ViewGroup {

    /**
     * Default gaps in pixels: dip2px converts 10 once when the class is initialized, for both the
     * horizontal gap between children and the vertical gap between rows.
     */
    private static final int DEFAULT_WIDTH_MARGIN = DensityUtils.dip2px(10);
    private static final int DEFAULT_HEIGHT_MARGIN = DensityUtils.dip2px(10);

    //高度尚未确定时的标记值
    private static int UNSPECIFIED_HEIGHT_SPEC = -1073741824;

    private ChildProvider childProvider;

    /**
     * Holds the sentinel until a layout pass fixes a height. It is assigned only while it still
     * equals the sentinel, so once set it is never recomputed, and later child changes are laid
     * out within that first height.
     */
    private int heightSpec = UNSPECIFIED_HEIGHT_SPEC;

    //布局最大行数
    private int maxLine = 100;

    //布局最少行数
    private int minLine = 0;

    private int widthMargin = DEFAULT_WIDTH_MARGIN;

    private int heightMargin = DEFAULT_HEIGHT_MARGIN;

    public AutoNewLineLayout(Context context) {
        super(context);
    }

    public AutoNewLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoNewLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    public void setWidthMargin(int widthMargin) {
        this.widthMargin = widthMargin;
    }

    public void setHeightMargin(int heightMargin) {
        this.heightMargin = heightMargin;
    }

    public void setMinLine(int minLine) {
        this.minLine = minLine;
    }

    /**
     * 批量加载子控件
     * @param childViews
     */
    public void setChildViews(List<View> childViews) {
        // Null or empty input returns early, so the current children are kept rather than cleared.
        if(childViews == null || childViews.size() == 0) {
            return;
        }
        removeAllViews();
        for(View childView : childViews) {
            addView(childView);
        }
    }

    /**
     * 更新子view的个数
     * @param count
     */
    public void updateChildCount(int count) {
        int childCount = getChildCount();
        // Trims from the end: each pass removes the current last child, so children 0 to count-1
        // survive. For example, 5 children and a count of 3 remove index 4, then index 3.
        if(childCount > count) {
            for(int i = count; i < childCount; i++) {
                removeViewAt(getChildCount() - 1);
            }
        }

        // Existing slots are rebound in place, and views are created only for indexes past the
        // current child count. Without a provider nothing is bound or added; children are only
        // trimmed. A null view from getChildView is skipped, which leaves fewer than count
        // children.
        for(int i = 0; i < count; i++) {
            if(childProvider == null) {
                break;
            }
            if(i < getChildCount()) {
                childProvider.bindChildView(getChildAt(i), i);
            }else {
                View childView = childProvider.getChildView(i);
                if(childView != null) {
                    addView(childView);
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    public void setChildProvider(ChildProvider childProvider) {
        this.childProvider = childProvider;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //测量所有子view
        for(int i = 0;i < getChildCount(); i++) {
            // A 0 spec is UNSPECIFIED with size 0, so each child reports its natural size. The row
            // wrapping in onLayout works only from these measured sizes.
            getChildAt(i).measure(0, 0);
        }
        // Before heightSpec is fixed, the parent's height spec is used; afterwards the stored
        // EXACTLY spec overrides it. The width spec is always the parent's.
        super.onMeasure(widthMeasureSpec, heightSpec == UNSPECIFIED_HEIGHT_SPEC ? heightMeasureSpec : heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // left tracks the right edge of the child being placed and top the bottom of its row, and
        // each child is laid out ending at (left, top). For example, with paddings 0, margin 10,
        // widths 50 and 60, and height 30, the first child spans 0 to 50 and the second 60 to 120,
        // both from 0 to 30 vertically.
        int viewCount = getChildCount();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int currentLine = 1;
        boolean firstInLine = true;
        for(int i=0; i<viewCount && currentLine <= maxLine; i++) {
            View view = getChildAt(i);
            // Listeners are recreated on every layout pass with the child's current index, so the
            // reported position follows the child order at the last layout.
            view.setOnClickListener(new ChildClickListener(i));
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();

            // The margin is only added before a child that is not first in its row, and touching
            // r - l also wraps. E.g. paddings 0, r - l = 300, left=200, margin 10, width 90:
            // 200+10+90=300 wraps.
            if(left + widthMargin * (firstInLine ? 0 : 1) + width + getPaddingRight() >= r - l) {
                //换一行
                top += height + heightMargin;
                left = getPaddingLeft() + width;    //+width在之后layout被-width
                // The step down to the new row uses the height of the child that starts it.
                // currentLine counts rows started so far; once it passes maxLine, this child is
                // removed below and the loop ends.
                currentLine ++;
            }else{
                left += widthMargin + width;
                // Only the first child sets top to the first row's bottom; later children in that
                // row reuse the value.
                if(i == 0) {
                    top += height;
                }
            }

            //当前view宽度超宽
            if(getPaddingLeft() + width + getPaddingRight() > r - l) {
                // An oversized child is re-measured to the full layout width and fills its own
                // row. left moves to the right edge and firstInLine is set, so the next child's
                // check always wraps.
                view.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY), b - t);
                left = r - l - getPaddingRight();
                width = r - l - getPaddingRight() - getPaddingLeft();
                firstInLine = true;
                // Being wider than the row, the first child took the wrap branch above, so the row
                // gap added there is taken back.
                if(i == 0) {
                    top -= heightMargin;
                }
            }else if(i == 0) {
                // Whichever branch ran above, the first child ends exactly its width past the left
                // padding, with no margin before it.
                left = getPaddingLeft() + width;
                firstInLine = false;
            }else{
                firstInLine = false;
            }

            if(currentLine <= maxLine) {
                view.layout(left - width, top - height, left, top);
            }else{
                // The child that starts row maxLine + 1 is removed from the layout rather than
                // hidden, and the loop condition then stops at it.
                removeView(view);
            }
        }
        //确定一次高度
        if(heightSpec == UNSPECIFIED_HEIGHT_SPEC) {
            if(currentLine <= maxLine) {
                // top is the bottom of the last row; it includes the top padding but not the
                // bottom padding.
                heightSpec = MeasureSpec.makeMeasureSpec(top, MeasureSpec.EXACTLY);
            }
            // currentLine - 1 is the number of wraps. For example, with minLine 2, a first child
            // of height 40, heightMargin 10 and all children in one row, 0 < 2, so the height
            // becomes (40 + 10) * 2 = 100 and replaces the value set just above.
            if(currentLine - 1 < minLine) {
                View child = getChildAt(0);
                if(child != null) {
                    heightSpec = MeasureSpec.makeMeasureSpec((child.getMeasuredHeight() + heightMargin) * (minLine) , MeasureSpec.EXACTLY);
                }
            }
            Logger.debug("autoLine-height:" + top + "||" + "currentLine:" + currentLine + "||heightSpec:" + MeasureSpec.getSize(heightSpec));
            // The posted request makes the next measure pass apply the stored heightSpec.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }

    }

    /**
     * 提供子view和子view绑定
     */
    public interface ChildProvider {
        View getChildView(int index);
        void bindChildView(View view, int index);
    }

    private OnItemClickListener itemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View parent, View view, int position);
    }

    private class ChildClickListener implements OnClickListener{
        private int position = -1;
        private ChildClickListener(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            // position was fixed when the listener was created, and the clicked view is looked up
            // again by that index.
            if(itemClickListener != null) {
                itemClickListener.onItemClick(AutoNewLineLayout.this, getChildAt(position), position);
            }
        }
    }
}
