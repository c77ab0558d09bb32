/*
 * Lets a view be dragged inside its parent's padded area and, on release, slides it to the nearer
 * left or right edge, optionally remembering its position in preferences under prefKey.
 * attachToParent first copies any saved margins into the layout params, then adds the view and
 * installs this listener. Each gesture runs through onTouch. Touch-down records the start point
 * and the allowed bounds, and moves set clamped translations. The release either clicks the view
 * when it was a tap or animates it to an edge; after the animation, the final left and top are
 * stored and, before Honeycomb, written into margins.
 */
package com.calravo.purchase.app.util;

import android.os.Build;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.view.TouchPoint;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class DragTouchListener implements View.OnTouchListener {

    /**
     * Key prefix for the saved margins. When it is null, positions are not saved after a drag.
     */
    private String prefKey;
    
    private ViewGroup parentView;

    private View dragView;

    /**
     * downTracker keeps the touch-down event and upTracker the latest one;
     * downTracker.isTap(upTracker) decides between a click and a drag.
     */
    private TouchPoint downTracker = new TouchPoint();

    private TouchPoint upTracker = new TouchPoint();

    /**
     * Screen position of the parent, refreshed on each touch-down to turn raw screen coordinates
     * into parent coordinates.
     */
    private int[] parentLocation = new int[2];

    /**
     * Allowed range for the view's left edge, inside the parent's padding, recomputed on each
     * touch-down.
     */
    float minX, maxX;

    float minY, maxY;

    public DragTouchListener(@Nullable String prefKey) {
        this.prefKey = prefKey;
    }
    
    public static DragTouchListener create(@Nullable String prefKey, ViewGroup parentView, View dragView, ViewGroup.MarginLayoutParams params) {
        DragTouchListener listener = new DragTouchListener(prefKey);
        listener.attachToParent(parentView, dragView, params);
        return listener;
    }
    
    public void attachToParent(ViewGroup parentView, View dragView, ViewGroup.MarginLayoutParams params) {
        // Saved margins must go into params before addView so that the first layout already uses
        // them. With null params the view is added with defaults and nothing is restored.
        restorePosition(params);
        
        this.parentView = parentView;
        this.dragView = dragView;
        if(params == null) {
            parentView.addView(dragView);
        }else {
            parentView.addView(dragView, params);
        }
        
        
        dragView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Recorded before the switch so that isTap compares against the current event.
        upTracker.record(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onDragStart(event);
                break;

            case MotionEvent.ACTION_MOVE:
                if (!downTracker.isTap(upTracker)) {
                    moveView(event.getRawX(), event.getRawY());
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downTracker.isTap(upTracker)) {
                    // A release that still counts as a tap triggers the view's click handling by
                    // hand, because this listener consumes the events. Any other release, or a
                    // cancel, snaps the view to an edge.
                    v.performClick();
                } else {
                    snapToEdge();
                }

                break;
        }

        // Consumes every event, so this listener sees the whole gesture.
        return true;
    }

    private void onDragStart(MotionEvent event) {
        downTracker.record(event);
        
        // view 在parent 中的绝对坐标
        parentView.getLocationOnScreen(parentLocation);

        minX = parentView.getPaddingLeft();
        maxX = parentView.getWidth() - dragView.getWidth() - parentView.getPaddingRight();

        minY = parentView.getPaddingTop();
        maxY = parentView.getHeight() - dragView.getHeight() - parentView.getPaddingBottom();
    }

    private void moveView(float rawX, float rawY) {
        // 手指下坐标（相对于 dragView 中心点）
        float centerX = rawX - parentLocation[0] - dragView.getWidth() / 2;
        // The view is placed so that the finger sits at its centre; the half sizes use integer
        // division.
        float centerY = rawY - parentLocation[1] - dragView.getHeight() / 2;

        // moveView 目标位置相对当前位置的偏移
        float dx = centerX - dragView.getLeft();
        float dy = centerY - dragView.getTop();

        // 检查边界
        float viewLeft = dragView.getLeft() + dx;
        // The target left edge is clamped to [minX, maxX] and the top to [minY, maxY]; only
        // translation changes, while the layout position stays. Example: parent at screen x 0,
        // view 100px wide at left 20, finger at rawX 300 gives a target left of 250 and dx 230;
        // with maxX 200, dx becomes 180.
        if (viewLeft < minX) {
            dx = minX - dragView.getLeft();
        } else if (viewLeft > maxX) {
            dx = maxX - dragView.getLeft();
        }

        float viewTop = dragView.getTop() + dy;
        if (viewTop < minY) {
            dy = minY - dragView.getTop();
        } else if (viewTop > maxY) {
            dy = maxY - dragView.getTop();
        }

        ViewHelper.setTranslationX(dragView, dx);
        ViewHelper.setTranslationY(dragView, dy);
    }

    /**
     * 移到较近的左边或右边
     */
    private void snapToEdge() {
        // Picks maxX when the view's current x (left plus translation) is past the middle of the
        // range, otherwise minX. Example: with minX 0 and maxX 600, x 310 goes right and x 300
        // goes left.
        float destinationX = ViewHelper.getX(dragView) > (maxX + minX) / 2.0F ? maxX : minX;
        final float to = destinationX;
        // moveto edge
        ViewPropertyAnimator.animate(dragView).setDuration(200L).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                saveAndApplyPosition(to);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled animation still saves, using the intended edge rather than the point
                // where the view stopped.
                saveAndApplyPosition(to);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).translationX(destinationX - dragView.getLeft());
    }

    /**
     * 应用并存储位置
     * @param left 目标左边位置
     */
    private void saveAndApplyPosition(float left) {
        // x is the chosen edge and y is the current top including translation, both measured from
        // the parent's padding.
        int x = (int) (left - parentView.getPaddingLeft());
        int y = (int) (ViewHelper.getY(dragView) - parentView.getPaddingTop());
        applyMargins(x, y);
        
        if(prefKey != null) {
            savePosition(x, y);   
        }
    }
    
    /**
     * 低于 HONEYCOMB 时将坐标信息设置为 margin 定位 坐标
     * @param x
     * @param y
     */
    private void applyMargins(int x, int y) {
        // From Honeycomb on, the translation already keeps the view in place, so margins are left
        // alone; saveAndApplyPosition still writes the saved values afterwards.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) dragView.getLayoutParams();
        lp.leftMargin = x;
        lp.topMargin = y;
        resetLayoutRules(lp);

        // Before Honeycomb the translation is held by an animation, which is cleared once the
        // margins carry the position.
        dragView.clearAnimation();
        dragView.setLayoutParams(lp);
        parentView.invalidate();
    }

    public void savePosition(int x, int y) {
        // Two int preferences, prefKey plus "_left_margin" and "_top_margin", which
        // restorePosition reads back.
        PreferenceUtils.putInt(CalravoApplication.getAppContext(), prefKey + "_left_margin",  x);
        PreferenceUtils.putInt(CalravoApplication.getAppContext(), prefKey + "_top_margin",  y);
    }

    /**
     * 根据偏好存储的值设置坐标
     * @param lp
     */
    public void restorePosition(ViewGroup.MarginLayoutParams lp) {
        if (lp == null) {
            return;
        }
            
        int x = PreferenceUtils.getInt(CalravoApplication.getAppContext(), prefKey + "_left_margin", -1);
        int y = PreferenceUtils.getInt(CalravoApplication.getAppContext(), prefKey + "_top_margin", -1);

        // The -1 default marks a missing value; both values must be present and non-negative to be
        // applied.
        if (x < 0 || y < 0) {
            return;
        }
        
        lp.leftMargin = x;
        lp.topMargin = y;
        resetLayoutRules(lp);
    }

    private void resetLayoutRules(ViewGroup.LayoutParams lp) {
        // Gravity and rules that anchor the view right, bottom or centre would override the left
        // and top margins. So FrameLayout params get top-left gravity, and RelativeLayout params
        // lose those rules and their bottom margin.
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).gravity = Gravity.TOP | Gravity.LEFT;
        } else if (lp instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) lp).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] = 0;
            ((RelativeLayout.LayoutParams) lp).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] = 0;
            ((RelativeLayout.LayoutParams) lp).getRules()[RelativeLayout.CENTER_IN_PARENT] = 0;
            ((RelativeLayout.LayoutParams) lp).getRules()[RelativeLayout.CENTER_HORIZONTAL] = 0;
            ((RelativeLayout.LayoutParams) lp).getRules()[RelativeLayout.CENTER_VERTICAL] = 0;
            ((RelativeLayout.LayoutParams) lp).bottomMargin = 0;
        }
    }
}
