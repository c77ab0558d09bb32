/*
 * Ring countdown driven by a linear ValueAnimator from 0 to 100 over five seconds. Each new value
 * is stored in progress, redraws the view and goes to the listener, and reaching 100 also reports
 * completion. onDraw paints a gray full ring and a red arc clockwise from the top.
 */
package com.calravo.purchase.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 环形进度(引导视频的“跳过”倒计时)：在duration内从0走到100，走完时回调
 */
public class ColorfulRingProgressView extends View {

    /**
     * 5000 ms over 100 steps gives one step every 50 ms.
     */
    private static final long DURATION = 5000L;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final ValueAnimator animator = ValueAnimator.ofInt(0, 100);
    private int progress;
    private OnProgressCompletedListener listener;

    public ColorfulRingProgressView(Context context) {
        this(context, null);
    }

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 3 dp stroke is used for both paints; for example, 6 px at density 2.
        float stroke = 3 * context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.RED);
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // The animator fires every frame and often repeats a value, so this check limits
                // redraws and callbacks to once per value.
                if (value != progress) {
                    progress = value;
                    invalidate();
                    if (listener != null) {
                        listener.onProgressChanged(progress);
                        if (progress == 100) {
                            listener.onProgressCompleted();
                        }
                    }
                }
            }
        });
    }

    public void setOnProgressCompleted(OnProgressCompletedListener listener) {
        this.listener = listener;
    }

    /** 开始或从暂停处继续 */
    public void resumeProgress() {
        // A paused animator resumes where it stopped, one that never started or was cancelled
        // starts again from 0, and a running one is left alone.
        if (animator.isPaused()) {
            animator.resume();
        } else if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void pauseProgress() {
        animator.pause();
    }

    public void stopProgress() {
        // Cancel stops without jumping to 100, so completion is not reported and the ring keeps
        // its last drawn progress.
        animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ringPaint.getStrokeWidth();
        // Insetting by the full stroke width keeps the stroke inside the view bounds.
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(oval, ringPaint);
        // The sweep is 3.6 degrees per percent from -90, which is twelve o'clock; progress 25
        // sweeps 90 degrees, to three o'clock.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, progressPaint);
    }

    public interface OnProgressCompletedListener {
        void onProgressCompleted();

        void onProgressChanged(int progress);
    }
}
