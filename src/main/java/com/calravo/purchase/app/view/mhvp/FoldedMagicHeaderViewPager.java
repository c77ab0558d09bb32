/*
 * Folds and unfolds the header once content is scrolled past the header's measured height. A
 * scroll step of more than 5 up plays a 200ms slide, and a step of more than 5 down plays it in
 * reverse. The upAnimated and downAnimated flags let each direction animate only once in a row;
 * later steps the same way move the header through updateHeaderScroll shifted by the 48dp offset.
 * lastScrollY, saved after every handleScroll, gives the step size and is checked when a slide
 * ends.
 */
package com.calravo.purchase.app.view.mhvp;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.app.util.DensityUtils;

/**
 * 具有折叠能力的头部可以滑动消失隐藏的头部部件
 */
public abstract class FoldedMagicHeaderViewPager extends MagicHeaderViewPager {
    /**
     * 上滑动画是否执行
     */
    private boolean upAnimated = false;
    /**
     * 下滑动画是否执行
     */
    private boolean downAnimated = true;
    /**
     * 上滑时的偏移量
     */
    private int upOffset = DensityUtils.dip2px(48f);
    /**
     * 下降时的偏移量
     */
    private int downOffset = DensityUtils.dip2px(48f);
    /**
     * 是否结束滑动动画
     */
    private boolean animationEnded;
    /**
     * 动画移动偏移监听
     */
    protected ValueAnimator.AnimatorUpdateListener updateListener;
    /**
     * 动画事件监听
     */
    private Animator.AnimatorListener animatorListener;
    /**
     * 最后更新的滑动Y
     */
    private int lastScrollY;

    public FoldedMagicHeaderViewPager(Context context) {
        super(context);
    }

    public FoldedMagicHeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FoldedMagicHeaderViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onHeaderOffsetChanged(int scrollY, int headerTransitionY) {
        super.onHeaderOffsetChanged(scrollY, headerTransitionY);
    }

    @Override
    protected void handleScroll(final int scrollY, int headerTransitionY) {
        if (scrollY > headerView.getMeasuredHeight()) {

            // Positive when scrollY grew since the last call; for example, 610 after 600 gives 10,
            // which takes the upward branch. Steps between -5 and 5 change nothing but
            // lastScrollY.
            final float deltaY = scrollY - lastScrollY;
            Logger.log("must perform anim|| deltaY:" + deltaY + "|| isUpAnimated:" + upAnimated + "||isDownAnimated:" + downAnimated + "||isAnimtedEnd:" + animationEnded + "||headerTransitionY:" + headerTransitionY + "||mHeader.getScrollY():" + headerView.getScrollY());
            if (deltaY > 5) {
                if (!upAnimated) {
                    animateHeader(headerTransitionY, true);
                } else {
                    // The up slide has already run, so the header tracks scrollY with its
                    // transition shifted by upOffset, and listeners are told it is folded.
                    updateHeaderScroll(scrollY, headerTransitionY + upOffset);
                    if (scrollCallback != null)
                        scrollCallback.onFoldChanged(true);
                }
            } else if (deltaY < -5) {
                if (!downAnimated) {
                    animateHeader(headerTransitionY, false);

                } else {
                    // Mirror of the upward case: the transition is shifted back by downOffset, and
                    // the header is reported unfolded.
                    updateHeaderScroll(scrollY, headerTransitionY - downOffset);
                    if (scrollCallback != null)
                        scrollCallback.onFoldChanged(false);
                }
            }
        } else if (scrollY <= tabView.getMeasuredHeight() - downOffset || scrollY > headerView.getMeasuredHeight()) {
            Logger.log("magicHeader-scrollY-value:between 0 and tablist:" + scrollY);
            updateHeaderScroll(scrollY, headerTransitionY);
            if (scrollY < 1) {
                if (scrollCallback != null)
                    scrollCallback.onFoldChanged(false);
            }
        }
        // Stored on every call, including ignored small steps, so the next delta and
        // onAnimationEnd see the latest position.
        lastScrollY = scrollY;
    }

    /**
     * 进行平移动画
     */
    private void animateHeader(final int headerTransitionY, final boolean isUp) {
        if ((isUp && !upAnimated) || (!isUp && !downAnimated)) {
            Logger.log("call to perform anim|| isUpAnim:" + isUp);
            // Both directions share one range around currentOffset; for example, currentOffset 0
            // with offsets of 144 gives -144 to 144. Up plays the range forward and down plays it
            // in reverse.
            final int startY = currentOffset - downOffset;
            final int endY = currentOffset + upOffset;

            ObjectAnimator animation;
            // The animator drives a new View that is never attached; only its animated values are
            // used, and the update listener applies them to the real header.
            if (isUp)
                animation = ObjectAnimator.ofInt(new View(getContext()), "translationY", startY, endY);
            else
                animation = ObjectAnimator.ofInt(new View(getContext()), "translationY", endY, startY);
            animation.setDuration(200);
            {
                // Rebuilt for each animation because it captures isUp, startY and endY.
                updateListener = new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Logger.log("headerAnim||headerView-anim-update-value:" + animation.getAnimatedValue());

                        int value = (Integer) animation.getAnimatedValue();

                        if (scrollCallback != null)
                            if (isUp)
                                scrollCallback.onOffsetChanged(startY, value);
                            else
                                scrollCallback.onOffsetChanged(endY, value);
                        MagicHeaderUtils.translateHeader(headerView, value, 2);
                    }
                };
            }
            animation.addUpdateListener(updateListener);
            if (animatorListener == null) {
                animatorListener = new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        Logger.log("headerAnim-start");
                        animationEnded = false;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Logger.log("headerAnim-end");

                        animationEnded = true;
                        // If scrolling got back to the top during the slide, the header is reset
                        // to translation 0 and reported unfolded.
                        if (lastScrollY == 0) {
                            if (scrollCallback != null)
                                scrollCallback.onFoldChanged(false);
                            MagicHeaderUtils.translateHeader(headerView, 0, 2);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        Logger.log("headerAnim-cancel");
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        Logger.log("headerAnim-repeat");
                    }
                };
            }
            animation.addListener(animatorListener);
            ObjectAnimator headerAnimator = animation;
            // Start is posted to the header's message queue, so it runs on the UI thread after the
            // current scroll handling returns.
            headerView.post(new Runnable() {
                @Override
                public void run() {
                    headerAnimator.start();
                }
            });
            // Flags flip at once, not when the slide ends, so further steps in the same direction
            // go straight to updateHeaderScroll while the slide plays.
            if (isUp) {
                upAnimated = true;
                downAnimated = false;
            } else {
                downAnimated = true;
                upAnimated = false;
            }
        }
    }
}
