package com.calravo.purchase.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.view.DisplayUtils;

/**
 * 支持图片自适应的布局容器<br/>
 * 根据列数、行数，控件宽度，等比例将子控件布局在容器中
 */
public class GridBannerView extends ViewGroup {

    /** 默认列数 */
    private int columsNum = 2;
    /** 默认行数*/
    private int lineNum = 3;
    /** item之间的间距 */
    private int itemSpacing = DisplayUtils.dipToPx(getContext(), 10.0F);

    /** 尺寸变化监听器 */
    private SizeChangedListener sizeChangedListener;

    /**
     * Creates a new GridBannerView view.
     * 
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     */
    public GridBannerView(Context context) {
        super(context);
    }

    /**
     * Creates a new GridBannerView view.
     * 
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public GridBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates a new GridBannerView view.
     * 
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view. If 0, no style
     *        will be applied (beyond what is included in the theme). This may
     *        either be an attribute resource, whose value will be retrieved
     *        from the current theme, or an explicit style resource.
     */
    public GridBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Get columns num of the GridBannerView
     * 
     * @return the columsNum
     */
    public int getColumsNum() {
        return columsNum;
    }

    /**
     * Set columns num of the GridBannerView
     * 
     * @param columsNum the columsNum to set
     */
    public void setColumsNum(int columsNum) {
        // Must be greater than 0, because it divides both in layout and in indexToPoint.
        this.columsNum = columsNum;
    }

    /**
     * get line num of the GridBannerView
     * 
     * @return the lineNum
     */
    public int getLineNum() {
        return lineNum;
    }

    /**
     * Set line num of the GridBannerView
     * 
     * @param lineNum the lineNum to set
     */
    public void setLineNum(int lineNum) {
        // Must be greater than 0, because the cell height is divided by it.
        this.lineNum = lineNum;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = this.getChildCount();
        if (count != 0) {
            for (int i = 0; i < count; i++) {
                // Children fill the grid row by row. In the Point, x is the row and y is the
                // column.
                Point p = indexToPoint(i);
                layoutChild(getChildAt(i), i, p, l, t, r, b);
            }
        }
    }

    /**
     * 根据设定的行列布局每个子布局的位置
     * 
     * @param view 子控件
     * @param index 子控件所在的索引值
     * @param p 子控件的坐标
     */
    private void layoutChild(View view, int index, Point p, int l, int t, int r, int b) {
        // The cell width is the inner width minus the gaps between columns, split evenly, and the
        // remainder is dropped. For example, width 720, no padding, spacing 30 and 2 columns gives
        // (720 - 30) / 2 = 345.
        int cellW = (r - l - getPaddingLeft() - getPaddingRight() - (columsNum - 1) * itemSpacing)
                / columsNum;
        // Rows have no spacing between them, and each row gets an equal share of the inner height.
        int cellH = (b - t - getPaddingTop() - getPaddingBottom()) / lineNum;
        // Column y starts at y * (cellW + spacing) + paddingLeft. In the example, column 1 spans
        // 375 to 720.
        int left = p.y * cellW + p.y * itemSpacing + getPaddingLeft(); // 子控件左侧位置
        int top = p.x * cellH; // 子控件顶部位置
        int right = (p.y + 1) * cellW + p.y * itemSpacing + getPaddingLeft(); // 子控件右侧位置
        int bottom = (p.x + 1) * cellH; // 子控件底部位置

        view.layout(left, top, right, bottom);
        Logger.debug("layoutChild-index:" + index + "||p.x:" + p.x + "||p.y:" + p.y
                + "||p.x * itemMaxWidth:" + (p.x * cellW) + "||p.y * itemMaxHeight:" + (p.y * cellH)
                + "||(p.x+1) * itemMaxWidth:" + cellW * (p.x + 1) + "||(p.y+1) * itemMaxHeight:" + cellH * (p.y + 1));
    }

    /**
     * 根据索引值获取view所在子view中的位置
     * 
     * @param index 子view在ViewGroup中的索引值
     * @return p(x,y)即坐标，x为行，y为列
     */
    private Point indexToPoint(int index) {
        // Index 3 with 2 columns gives row 1, column 1.
        Point p = new Point();
        p.x = index / columsNum;
        p.y = index % columsNum;
        return p;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mwidthSpec = (widthMeasureSpec - getPaddingLeft() - getPaddingRight()) / columsNum;
        int mheightSpec = (heightMeasureSpec - getPaddingTop() - getPaddingBottom()) / lineNum;
        for (int i = 0; i < this.getChildCount(); i++) {
            View view = this.getChildAt(i);
            view.measure(mwidthSpec, mheightSpec);
        }

        this.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so the listener runs after the current layout pass, where it can safely change
        // sizes or request layout.
        this.post(new Runnable() {

            @Override
            public void run() {
                if (sizeChangedListener != null)
                    sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
                Logger.debug("gridbanner--layout--changed::w:" + w + "||h:" + h + "||oldw:" + oldw
                        + "||oldh:" + oldh);
            }
        });
    }

    /**
     * Set the size changed listener
     * 
     * @param sizeChangedListener the sizeChangedListener to set
     */
    public void setSizeChangedListener(SizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }

    /**
     * 尺寸变化监听器
     */
    public interface SizeChangedListener {
        /**
         * 尺寸变化时被调用
         * 
         * @param w
         * @param h
         * @param oldw
         * @param oldh
         */
        public void onSizeChanged(int w, int h, int oldw, int oldh);
    }

}
