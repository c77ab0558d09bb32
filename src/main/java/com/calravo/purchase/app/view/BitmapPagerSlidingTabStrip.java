/*
 * Draws a bitmap as the tab indicator, centred under the selected tab and resting on the strip's
 * bottom edge. The drawable comes from the first styled attribute or from setBitmapIndicator.
 * onDraw builds the indicator rectangle lazily from the selected tab's child view. onTabSelected
 * then slides that rectangle's left and right edges to the new tab with an AnimatorSet.
 * setSelectedTabIndex instead discards the rectangle, so the next draw places it directly without
 * animation. The strip listens to its own animations and redraws when one ends.
 */
package com.calravo.purchase.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.calravo.core.widget.PagerSlidingTabStrip;
import com.calravo.purchase.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 使用图片作为Indicator
 */
public class BitmapPagerSlidingTabStrip extends PagerSlidingTabStrip implements Animator.AnimatorListener {

    /**
     * 当前选中的Tab的index
     */
    private int selectedIndex = 0;

    public int getSelectedTabIndex() {
        return selectedIndex;
    }
    @Override
    public void setSelectedTabIndex(int selectedIndex) {
        // Only a real change drops the rectangle. Passing the current index leaves any running
        // slide untouched.
        if(this.selectedIndex != selectedIndex){
            this.selectedIndex = selectedIndex;
            indicatorRect = null;
            invalidate();
        }
    }

    /**
     * 指示器的图片
     */
    protected BitmapDrawable indicator;

    public BitmapPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 获取自定义属性
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.BitmapPagerSlidingTabStrip, defStyle, 0);
        // Index 0 is the first attribute in the styleable. A drawable that is not a BitmapDrawable
        // is ignored, which leaves indicator null, and then onDraw draws no indicator.
        Drawable drawable = typedArray.getDrawable(0);
        if (drawable instanceof BitmapDrawable) {
            indicator = (BitmapDrawable) drawable;
        }
        typedArray.recycle();

    }

    public BitmapPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public BitmapPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setBitmapIndicator(BitmapDrawable drawable) {
        this.indicator = drawable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The indicator needs a laid-out child view at selectedIndex, so nothing is drawn in the
        // layout editor or while there are no tabs.
        if (isInEditMode() || getTabCount() == 0) {
            return;
        }
        
        if (indicator == null) {
            return;
        }
        
        // Built lazily on the first draw, once tab views have laid-out positions. After that the
        // same rect is reused and moved by animateIndicator until setSelectedTabIndex drops it.
        if (indicatorRect == null) {
            indicatorRect = createIndicatorRect(selectedIndex);
        }

        indicator.setBounds(indicatorRect.getRect());
        indicator.draw(canvas);

    }

    /**
     * 创建一个动画实体
     * 
     * @param position
     * @return
     */
    protected AnimateRect createIndicatorRect(int position) {
        // The bitmap keeps its natural size and is centred horizontally in the tab. For example, a
        // tab from 100 to 300 and a bitmap 80 wide give lOffset (200 - 80) / 2 = 60, so the rect
        // spans 160 to 240. Its top is the strip height minus the bitmap height.
        int width = indicator.getBitmap().getWidth();
        int height = indicator.getBitmap().getHeight();
        View tabView = tabsContainer.getChildAt(position);

        int lOffset = (tabView.getRight() - tabView.getLeft() - width) / 2;
        return new AnimateRect(new Rect(tabView.getLeft() + lOffset, getHeight() - height,
                tabView.getRight() - lOffset, getHeight()));
    }

    @Override
    protected void onTabSelected(int position) {
        super.onTabSelected(position);

        // The index is stored directly rather than through setSelectedTabIndex, so the existing
        // rectangle is kept and can be animated.
        this.selectedIndex = position;

        // 检查参数正确性
        if (indicator == null || indicatorRect == null) {
            return;
        }

        animateIndicator(createIndicatorRect(position));

    }

    /**
     * 指示器的矩形
     */
    private AnimateRect indicatorRect;

    /**
     * 动画类
     */
    private AnimatorSet animator;

    /**
     * 动画指示器
     * 
     * @param targetRect
     *            目标
     */
    private void animateIndicator(AnimateRect targetRect) {
        // 取消动画
        if (animator != null && animator.isStarted()) {
            // A cancelled slide leaves indicatorRect wherever it stopped, and the new animators
            // start from those current edges.
            if (animator.isRunning()) {
                animator.cancel();
            }
        }

        animator = new AnimatorSet();
        // 左边动画
        Animator leftAnimator = ObjectAnimator.ofInt(indicatorRect,
                "left", targetRect.getLeft());
        // 右边动画
        Animator rightAnimator = ObjectAnimator.ofInt(indicatorRect,
                "right", targetRect.getRight());
        animator.playTogether(leftAnimator, rightAnimator);
        // The slide lasts 200 ms, and the overshoot interpolator lets each edge pass the target
        // briefly before settling.
        animator.setDuration(200L).setInterpolator(new OvershootInterpolator());
        animator.addListener(this);
        animator.start();
    }

    /**
     * Wraps a Rect so the property animators can change its left and right edges. onDraw hands the
     * same Rect to setBounds, so those changes show on the next draw.
     */
    protected class AnimateRect {
        private Rect mRect;

        public AnimateRect(Rect rect) {
            this.mRect = rect;
        }

        public int getLeft() {
            return this.mRect.left;
        }

        public void setLeft(int left) {
            this.mRect.left = left;
        }

        public int getRight() {
            return this.mRect.right;
        }

        public void setRight(int right) {
            this.mRect.right = right;
        }

        public Rect getRect() {
            return mRect;
        }

        public void setRect(Rect mRect) {
            this.mRect = mRect;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Redraws once the slide has finished, so the indicator is drawn with its final edges.
        invalidate();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
