/*
 * Lays out the items from an ItemSource in a single horizontal row, with three kinds of spacing:
 * margins with coloured divider views between items, half-spacing margins on three sides, or a
 * plain right margin. setAdapter clears and rebuilds the row each time, and it wraps every item in
 * a listener that captures that item's position and id. The external listener is looked up at
 * click time, so it can be set before or after setAdapter.
 */
package com.calravo.purchase.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.calravo.purchase.R;

/**
 * 类似于GridView，但是每个item的大小是不固定的
 */
public class LineGridView extends LinearLayout {
    /**
     * 格子间距
     */
    private int horizontalSpacing = 0;
    /**
     * 是否有横向间隔
     */
    private boolean hasSpacing = false;

    /**
     * 是否显示分割线部分
     */
    private boolean showDivider = false;
    /**
     * 分隔线宽度
     */
    private int dividerWidth = 0;
    /**
     * 分隔线颜色
     */
    private int dividerColor = 0;

    /**
     * 外部使用 Grid 的点击事件
     */
    private OnItemClickListener itemClickListener = null;

    //点击事件监听器

    public interface OnItemClickListener {
        /**
         * parent is always this LineGridView, and view is the item view built for that position.
         */
        public void onItemClick(View parent, View view, int position, long id);

    }

    public LineGridView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }


    public void setHasSpacing(boolean hasRecordDistance) {
        this.hasSpacing = hasRecordDistance;
    }

    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    public void setHorizontalSpacing(int recordDistance) {
        this.horizontalSpacing = recordDistance;
    }

    //初始化属性
    private void initAttributes(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        // Attributes are read by index within the styleable array, so their order in
        // R.styleable.LineGridView must match these indices; the divider width defaults to 1px and
        // the other values default to 0 or false.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineGridView);
        horizontalSpacing = a.getDimensionPixelSize(1, 0);
        showDivider = a.getBoolean(2, false);
        dividerWidth = a.getDimensionPixelOffset(0, 1);
        dividerColor = a.getColor(3, 0);
        hasSpacing = a.getBoolean(4, false);
        a.recycle();
    }

    /**
     * item的布局
     *
     * @param mAdapter 数据源适配器
     */

    public void setAdapter(ItemSource mAdapter) {
        // Removing all views first makes a repeated call replace the row instead of adding to it,
        // and an adapter with a count of 0 leaves the row empty.
        int count = mAdapter.getCount();

        removeAllViews();

        for (int index = 0; index < count; index++) {
            final View ve = mAdapter.createItemView(index, this);
            ve.setClickable(true);

            ItemClickListener itemClickListener = new ItemClickListener(ve, index, mAdapter.getItemId(index));
            ve.setOnClickListener(itemClickListener);

            // Without hasSpacing the last item gets no right margin and no trailing divider, so
            // dividers appear only between items; with hasSpacing the last item takes the else
            // branch like the others.
            if (index == count - 1 && !hasSpacing) { //这里针对最后一个item进行特殊处理
                // An item's own params are reused when it has them and must then be LinearLayout
                // params; only new params get weight 1, which splits the row evenly.
                LayoutParams ve_params = (LayoutParams) ve.getLayoutParams();
                if (ve_params == null) {
                    ve_params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    ve_params.gravity = Gravity.CENTER_HORIZONTAL;
                    ve_params.weight = 1;
                }
                if (showDivider) {
                    ve_params.leftMargin = horizontalSpacing / 2;
                }
                addView(ve, ve_params);
            } else {
                LayoutParams ve_params = (LayoutParams) (ve.getLayoutParams());
                if (ve_params == null) {
                    ve_params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    ve_params.gravity = Gravity.CENTER_HORIZONTAL;
                    ve_params.weight = 1;
                }
                // With a horizontalSpacing of 20, the divider mode gives 10px on each side plus a
                // divider view, hasSpacing gives 10px on the left, top and bottom, and the plain
                // mode gives a 20px right margin.
                if (showDivider && !hasSpacing) {
                    ve_params.leftMargin = horizontalSpacing / 2;
                    ve_params.rightMargin = horizontalSpacing / 2;
                } else if (hasSpacing) {
                    int spci = horizontalSpacing / 2;
                    ve_params.setMargins(spci, spci, 0, spci);
                } else {
                    ve_params.rightMargin = horizontalSpacing;
                }
                addView(ve, ve_params);
                if (showDivider && !hasSpacing) {
                    View view = new View(getContext());
                    LayoutParams view_params = new LayoutParams(
                            dividerWidth, LayoutParams.MATCH_PARENT);
                    view.setBackgroundColor(dividerColor);
                    addView(view, view_params);
                }

            }


        }
    }


    /**
     * The captured item view, position and id are passed on in place of the view that onClick
     * receives.
     */
    private class ItemClickListener implements View.OnClickListener {
        private int position = -1;
        private long id = -1;
        private View view;

        private ItemClickListener(View view, int pos, long id) {
            this.view = view;
            this.position = pos;
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            // The outer listener is read when the click happens, so setting or clearing it later
            // takes effect at once.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(LineGridView.this, view, position, id);
            }
        }
    }

    /**
     * Overrides LinearLayout's own getter to return the width read from the attributes, not the
     * width of a divider drawable.
     */
    @Override
    public int getDividerWidth() {
        return dividerWidth;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
