/*
 * Holds swipe-back settings for one activity, set through chained setters that each return the
 * helper. Only finishSwipeBack acts on them. It finishes the activity when swiping is on and the
 * callback reports support, optionally without the exit animation.
 */
package com.calravo.core.swipeback;

import android.app.Activity;

/**
 * 滑动返回的设置：页面的onSupportSwipeBack返回true时由BaseCoreActivity创建，
 * 滑动返回执行后 finishSwipeBack 结束页面。
 */
public class SwipeBackHelper {

    /**
     * 页面对滑动返回的回调
     */
    public interface Callback {
        /**
         * 是否支持滑动返回
         */
        boolean onSupportSwipeBack();

        /**
         * 正在滑动，slideOffset为0到1
         */
        void onSwipeBackLayoutSlide(float slideOffset);

        /**
         * 没有达到滑动返回的阈值，取消滑动返回
         */
        void onSwipeBackLayoutCancel();

        /**
         * 滑动返回执行完毕
         */
        void onSwipeBackLayoutExecuted();
    }

    private final Activity activity;

    private final Callback callback;

    /**
     * False by default, so finishSwipeBack does nothing until setSwipeEnabled(true) is called.
     */
    private boolean swipeEnabled;

    private boolean edgeTrackingEnabled;

    private boolean leftSlideOnly;

    private int shadowResource;

    /**
     * True by default: the activity's normal exit transition plays unless this is turned off.
     */
    private boolean animationsEnabled = true;

    private boolean transparentBackground;

    public SwipeBackHelper(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public SwipeBackHelper setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
        return this;
    }

    public SwipeBackHelper setEdgeTrackingEnabled(boolean edgeTrackingEnabled) {
        this.edgeTrackingEnabled = edgeTrackingEnabled;
        return this;
    }

    public SwipeBackHelper setLeftSlideOnly(boolean leftSlideOnly) {
        this.leftSlideOnly = leftSlideOnly;
        return this;
    }

    public SwipeBackHelper setShadowResource(int shadowResource) {
        this.shadowResource = shadowResource;
        return this;
    }

    public SwipeBackHelper setAnimationsEnabled(boolean animationsEnabled) {
        this.animationsEnabled = animationsEnabled;
        return this;
    }

    public SwipeBackHelper setTransparentBackground(boolean transparentBackground) {
        this.transparentBackground = transparentBackground;
        return this;
    }

    /**
     * 滑动返回后结束页面，关闭动画时不播放切换动画
     */
    public void finishSwipeBack() {
        // Both gates must pass: the helper's own switch and the callback's onSupportSwipeBack,
        // which is asked on every call.
        if (!swipeEnabled || !callback.onSupportSwipeBack()) {
            return;
        }
        activity.finish();
        if (!animationsEnabled) {
            // Called right after finish with 0 and 0, so no exit animation plays; the platform
            // applies it only to the transition just started.
            activity.overridePendingTransition(0, 0);
        }
    }
}
