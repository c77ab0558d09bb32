/*
 * Arranges the items from an ItemSource into rows of columnNum views stacked vertically, with one
 * of three styles chosen by styleType. setAdaper rebuilds everything from scratch; a single row is
 * laid out directly in this view, while more rows each get their own horizontal LinearLayout.
 * Margins are stored as dp integers and converted to pixels only while building, and each item
 * gets a listener holding its adapter position and id. Setter changes take effect only on the next
 * setAdaper call.
 */
package com.calravo.purchase.app.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;

/**
 * 多行通用Item，附带一个接口以封装Item的创建
 */

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MultiLineGridView extends LinearLayout {

    /**
     * 每行显示的列数
     */
    private int columnNum;
    /**
     * 底部margin
     */
    private int bottomMargin;
    /**
     * 上部margin
     */
    private int topMargin;
    /**
     * 左边的margin
     */
    private int leftMargin;
    /**
     * 样式的类型
     */
    private int styleType = 0;
    /**
     * 列之间分隔线的宽度
     */
    private float intervalWidth;
    /**
     * 每列Item布局是否等长
     */
    private boolean isEquationItemMargin = true;

    /**
     * 事件监听接口（由调用方提供）
     */
    private OnItemClickListener onItemClickListener = null;

    public interface OnItemClickListener {
        public void onItemClick(View parent, View view, int position, long id);
    }

    public MultiLineGridView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public MultiLineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    //初始化属性
    private void initAttributes(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);

        // Values are read by index within the styleable array, with columnNum defaulting to 4; the
        // margins are read as plain integers and treated as dp later.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiLineGridView);
        columnNum = a.getInteger(0, 4);
        leftMargin = a.getInteger(3, 0);
        bottomMargin = a.getInteger(1, 0);
        topMargin = a.getInteger(2, 0);
        intervalWidth = a.getFloat(4, 0.0F);

        a.recycle();
    }

    public void setAdaper(ItemSource mAdapter) {
        removeAllViews();//除去全部View
        // Vertical orientation is set again because an earlier single-row build switched this view
        // to horizontal.
        setOrientation(VERTICAL);

        int count = mAdapter.getCount();
        int modOfCountAndColumnNum = 0;
        // The number of rows is the ceiling of count over columnNum, which must be positive; for
        // example, 10 items in 4 columns give 3 rows holding 4, 4 and 2 items.
        if (count % columnNum == 0) {
            modOfCountAndColumnNum = count / columnNum;
        } else {
            modOfCountAndColumnNum = count / columnNum + 1;
        }
        Log.i("mpb", "modOfCountAndColumnNum = " + modOfCountAndColumnNum);

        // The same params object is shared by every row, and in the single-row case it also
        // replaces this view's own layout params.
        LayoutParams rootParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rootParams.bottomMargin = DensityUtils.dip2px(bottomMargin);
        rootParams.topMargin = DensityUtils.dip2px(topMargin);

        //create every items
        for (int lineLoop = 0; lineLoop < modOfCountAndColumnNum; ++ lineLoop) {
            LinearLayout layout;
            // With a single row the items go straight into this view, so no nested layout is added
            // at the end.
            if(1 == modOfCountAndColumnNum) {
                layout = this;
            } else {
                layout = new LinearLayout(this.getContext());
            }
            layout.setOrientation(HORIZONTAL);
            layout.setLayoutParams(rootParams);
            for (int positionLoop = 0; positionLoop < columnNum; ++positionLoop) {
                int dataPosition = columnNum * lineLoop + positionLoop;
                // Stops the last row once the items run out, which leaves a partial row short.
                if(dataPosition >= mAdapter.getCount()){
                    break;
                }

                View destView = mAdapter.createItemView(dataPosition, layout);
                // A null view is skipped, but its position is still used up, so later items keep
                // their adapter positions.
                if(null != destView){
                    destView.setClickable(true);
                    ItemClickListener listener = new ItemClickListener(dataPosition, mAdapter.getItemId(dataPosition));
                    destView.setOnClickListener(listener);
                    LayoutParams params = (LayoutParams)(destView.getLayoutParams());
                    // Style 0 gives each item weight 1 and a left margin. A divider follows every
                    // column except the last, so in a partial row the divider after the last item
                    // is still added; in the 10-item, 4-column example, row 3 ends with one.
                    if(0 == styleType){
                        if(params == null){
                            LayoutParams innerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            innerParams.weight = 1;
                            innerParams.leftMargin = DensityUtils.dip2px(leftMargin);
                            layout.addView(destView, innerParams);
                        } else {
                            params.weight = 1;
                            params.leftMargin = DensityUtils.dip2px(leftMargin);
                            layout.addView(destView, params);
                        }

                        if(positionLoop < columnNum - 1){
                            View dividerView = new View(CalravoApplication.getAppContext());
                            LayoutParams dividerParams = new LayoutParams(DensityUtils.dip2px(intervalWidth), LayoutParams.FILL_PARENT);
                            dividerView.setBackgroundColor(CalravoApplication.getAppContext().getResources().getColor(R.color.color_7fffffff));
                            dividerView.setLayoutParams(dividerParams);
                            layout.addView(dividerView);
                        }
                    } else if(1 == styleType) {
                        if(params == null){
                            LayoutParams innerParams = new LayoutParams(
                                    (int)(CommonUtils.getScreenWidth() / 4.0),
                                    LayoutParams.WRAP_CONTENT);
                            innerParams.gravity = Gravity.CENTER;
                            layout.addView(destView, innerParams);
                        } else {
                            params.width = (int)(CommonUtils.getScreenWidth() / 4.0);
                            params.gravity = Gravity.CENTER;
                            layout.addView(destView, params);
                        }
                    } else if(2 == styleType){
                        if(params == null){
                            LayoutParams innerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            innerParams.weight = 1;
                            innerParams.rightMargin = positionLoop == columnNum - 1 ? 0 : (DensityUtils.dip2px(leftMargin + 1));
                            layout.addView(destView, innerParams);
                        } else {
                            params.weight = 1;
                            params.rightMargin = positionLoop == columnNum - 1 ? 0 : (DensityUtils.dip2px(leftMargin + 1));
                            layout.addView(destView, params);
                        }
                    }
                }
            }
            // Only rows created here are added, because the single-row layout is this view itself;
            // styleType values other than 0, 1 or 2 leave the rows empty.
            if(layout != this){
                addView(layout);
            }
        }
    }

    /**
     * Reports the adapter position and passes the clicked item view.
     */
    private class ItemClickListener implements View.OnClickListener {
        private int position = -1;
        private long id = -1;

        private ItemClickListener(int pos, long id) {
            this.position = pos;
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            // The listener field is read at click time, and the clicked view itself is passed on
            // as the item view.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(MultiLineGridView.this, v, position, id);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setBottomMargin(int currentBottomMargin) {
        this.bottomMargin = currentBottomMargin;
    }

    public void setTopMargin(int currentTopMargin) {
        this.topMargin = currentTopMargin;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int currentLeftMargin) {
        this.leftMargin = currentLeftMargin;
    }

    public int getColumNum() {
        return columnNum;
    }

    /**
     * Changing the column count has no effect until the next setAdaper call, which also needs the
     * count to be greater than 0.
     */
    public void setColumNum(int columNum) {
        this.columnNum = columNum;
    }

    public float getIntervalWidth() {
        return intervalWidth;
    }

    public void setIntervalWidth(float largestTop) {
        this.intervalWidth = largestTop;
    }

    public boolean getIsEquationItemMargin() {
        return isEquationItemMargin;
    }

    public void setIsEquationItemMargin(boolean isEquationItemMargin) {
        this.isEquationItemMargin = isEquationItemMargin;
    }

    public int getStyleType() {
        return styleType;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }
}
