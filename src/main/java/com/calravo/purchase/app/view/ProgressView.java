/*
 * A deprecated horizontal step indicator: a thin horizontal progress bar sits above a row of
 * items, each item a vertical pair of text lines built from a list of ProgressContent. setData
 * rebuilds the items, and every layout pass spreads them evenly across the width and trims the bar
 * so it runs from the centre of the first item to the centre of the last. setProcess then turns a
 * step index into a bar percentage from the laid-out item widths and gaps, and recolours the texts
 * of the reached steps. Steps are only placed correctly once a layout pass has run after setData.
 */
package com.calravo.purchase.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.device.DensityUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;

import java.util.List;

/**
 * 带进度条的的进度显示
 */
@Deprecated
public class ProgressView extends LinearLayout {
    private ProgressBar progressBar;
    private List<ProgressContent> dataList;
    private LinearLayout itemContainer;
    private Context context;

    /**
     * Pixel gap between neighbouring items, written by distributeChildren during layout and read
     * by getItemOffset.
     */
    private int itemGap;

    /**
     * Colors for reached steps (TextBg) and for steps not yet reached (DefaultBg); the
     * one-argument constructor leaves them at 0 until the setters are called.
     */
    private int firstLineTextBg;
    private int firstLineDefaultBg;
    private int secondLineTextBg;
    private int secondLineDefaultBg;
    private int firstLineTextSize;
    private int secondLineTextSize;

    public ProgressView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ProgressView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        // The styleable entries are read by position 0 to 5; missing values fall back to black,
        // gray, gray, the red color resource, and 12 px for both text sizes.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.progressView);
        firstLineTextBg = typedArray.getColor(0, Color.BLACK);
        firstLineDefaultBg = typedArray.getColor(1, Color.GRAY);
        secondLineDefaultBg = typedArray.getColor(4, Color.GRAY);
        secondLineTextBg = typedArray.getColor(3, getResources().getColor(R.color.color_red));
        firstLineTextSize = typedArray.getDimensionPixelOffset(2, 12);
        secondLineTextSize = typedArray.getDimensionPixelOffset(5, 12);
        // The TypedArray must be recycled once the values are copied into fields.
        typedArray.recycle();
        initViews();
    }

    private void initViews() {
        this.setOrientation(VERTICAL);
        // The bar is 3dp high with 10dp side margins; once there are at least two items,
        // alignProgressBarToChildren replaces the side margins.
        LinearLayout.LayoutParams progressViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(context, 3));
        progressViewLayoutParams.leftMargin = DensityUtils.dipToPx(context, 10);
        progressViewLayoutParams.rightMargin = DensityUtils.dipToPx(context, 10);
        progressViewLayoutParams.bottomMargin = DensityUtils.dipToPx(context, 4);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(progressViewLayoutParams);
        Drawable progressDrawable = context.getResources().getDrawable(R.drawable.progressview_bg);
        progressBar.setProgressDrawable(progressDrawable);
        // With a maximum of 100, setProcess can hand in a percentage directly.
        progressBar.setMax(100);
        addView(progressBar);
        //初始化item容器
        LinearLayout.LayoutParams containParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        itemContainer = new LinearLayout(context);
        itemContainer.setLayoutParams(containParams);
        addView(itemContainer);
    }

    /**
     * Empties the bar and passes -1 so that no item index satisfies i <= index, greying every
     * text.
     */
    public void reset(){
        progressBar.setProgress(0);
        updateTextColors(-1);
    }

    /**
     * Each setter takes a color resource id, not a color value, and resolves it now; texts already
     * on screen keep their color until the next reset or setProcess.
     */
    public void setFirstLineTextBg(int firstLineTextBg) {
        this.firstLineTextBg = context.getResources().getColor(firstLineTextBg);
    }

    public void setFirstLineTextDefaultBg(int firstLineDefaultBg) {
        this.firstLineDefaultBg = context.getResources().getColor(firstLineDefaultBg);
    }

    public void setSecondLineTextDefaultBg(int secondLineDefaultBg) {
        this.secondLineDefaultBg = context.getResources().getColor(secondLineDefaultBg);
    }

    public void setSecondLineTextBg(int secondLineTextBg) {
        this.secondLineTextBg = context.getResources().getColor(secondLineTextBg);
    }

    /**
     * Replaces the list and rebuilds the item views; bar progress and text colors are left as they
     * were.
     */
    public void setData(List<ProgressContent> progressList) {
        this.dataList = progressList;
        populateItems();
    }

    /**
     * 设置进度
     *
     * @param progress 进度序号
     */
    public void setProcess(int progress) {
        int size = getDataSize();
        // An index outside 0..size, or an empty list, is treated as no progress.
        if (progress > size || progress < 0 || size == 0) {
            reset();
            return;
        }
        // 进度为0时，进度条归零并高亮所有文字
        if (progress == 0) {
            resetAndHighlightAll();
        } else {
            // Example: three items each 100 px wide, itemGap 350 and progress 2 give an offset of
            // 50 + 100 + 50 + 700 = 900; with a 1000 px bar that is 90, so the bar is set to 91.
            int widthOffset = getItemOffset(progress);
            int progreeBarWidth = getProgreeBarWidth();
            int result = widthOffset * 100 / progreeBarWidth;
            progressBar.setProgress(result + 1);
            updateTextColors(progress);
        }
    }

    /**
     * Before the bar has been measured its width is 0, so the screen width stands in to keep the
     * division in setProcess from dividing by zero.
     */
    private int getProgreeBarWidth() {
        Logger.e("Front(yedr)", "getMeasuredWidth-->" + progressBar.getMeasuredWidth() + "");
        return progressBar.getMeasuredWidth() == 0 ? CommonUtils.getScreenWidth() : progressBar.getMeasuredWidth();
    }

    /**
     * Measures from the centre of item 0 to the centre of item index: half of item 0, the full
     * widths of the items in between, half of item index, plus one gap per step. This matches the
     * bar, whose ends alignProgressBarToChildren places at the centres of the first and last
     * items.
     */
    private int getItemOffset(int index) {
        int offset = 0;
        int childCount = itemContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (i == 0 || i == index) {
                offset += itemContainer.getChildAt(i).getWidth() / 2;
            } else if (i < index) {
                offset += itemContainer.getChildAt(i).getWidth();
            }
        }
        return offset + itemGap * index;
    }

    public int getDataSize() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * 高亮所有文字
     */
    private void resetAndHighlightAll() {
        reset();
        updateTextColors(getDataSize());
    }

    /**
     * 改变前进度点的文字颜色
     */
    private void updateTextColors(int index) {
        int size = getDataSize();
        for (int i = 0; i < size; i++) {
            LinearLayout childLayout = (LinearLayout) itemContainer.getChildAt(i);
            TextView firstTextView = (TextView) childLayout.getChildAt(0);
            TextView secondTextView = (TextView) childLayout.getChildAt(1);
            if (i <= index) {
                firstTextView.setTextColor(firstLineTextBg);
                secondTextView.setTextColor(secondLineTextBg);
            } else {
                firstTextView.setTextColor(firstLineDefaultBg);
                secondTextView.setTextColor(secondLineDefaultBg);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Item widths are known only after the superclass lays out the children, so gaps and bar
        // margins are recomputed here on every pass.
        distributeChildren(itemContainer);
        alignProgressBarToChildren();
    }

    /**
     * 使progressBar两端居中对齐
     */
    private void alignProgressBarToChildren() {
        LinearLayout.LayoutParams progressLayoutParams = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
        int childCount = itemContainer.getChildCount();
        // With a single item the bar keeps its original 10dp margins.
        if (childCount > 1) {
            progressLayoutParams.leftMargin = itemContainer.getChildAt(0).getWidth() / 2;
            progressLayoutParams.rightMargin = itemContainer.getChildAt(childCount - 1).getWidth() / 2;
            progressBar.setLayoutParams(progressLayoutParams);
        }
    }

    /**
     * 调整childView的间距
     */
    private void distributeChildren(ViewGroup parent) {
        int childCount = parent.getChildCount();
        int childWidth = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            childWidth += parent.getChildAt(i).getWidth();
        }
        // 只有一个子View时没有间距
        int space = childCount == 1 ? 0 : (getMeasuredWidth() - childWidth) / (childCount - 1);
        this.itemGap = space;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View childView = parent.getChildAt(i);
            LinearLayout.LayoutParams params = (LayoutParams) childView.getLayoutParams();
            // The first item keeps its margin so that the row starts at the left edge.
            if (i != 0) {
                params.leftMargin = space;
                childView.setLayoutParams(params);
            }
        }
    }

    /**
     * 填充item文字点
     *
     */
    private void populateItems() {
        itemContainer.removeAllViews();
        int size = getDataSize();
        for (int i = 0; i < size; i++) {
            ProgressContent data = dataList.get(i);
            // Null entries are skipped, so the container can hold fewer children than the list has
            // entries.
            if (data != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                LinearLayout itemLayout = new LinearLayout(context);
                itemLayout.setOrientation(VERTICAL);
                itemLayout.setLayoutParams(params);
                TextView firstTextView = createTextView(data.getFirstValue());
                firstTextView.setTextSize(firstLineTextSize);
                TextView secondTextView = createTextView(data.getSecondValue());
                secondTextView.setTextSize(secondLineTextSize);
                itemLayout.addView(firstTextView);
                itemLayout.addView(secondTextView);
                itemContainer.addView(itemLayout);
            }
        }
    }

    /**
     * Centred horizontally inside its item, so the first and second lines share a vertical axis.
     */
    private TextView createTextView(String textValue) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        CustomTextView textView = new CustomTextView(context);
        textView.setText(textValue);
        textView.setLayoutParams(params);
        return textView;
    }
}
