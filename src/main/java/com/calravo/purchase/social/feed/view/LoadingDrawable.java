/*
 * Draws a loading indicator made of two arcs placed by the angles in LoadingState, in a square
 * fitted inside the bounds, using a track color and an accent color. The state's mode picks what
 * draw paints, and draw reads it back through getChangingConfigurations. start sets mode 1 and
 * runs a 300 ms Animation on the host view, whose applyTransformation grows sweepAngle from 0 to
 * the state's sweep and invalidates, so accent arcs grow over the track arcs. stop sets mode 2 and
 * runs it again, so slightly wider track arcs grow back over the accent. setFinishing switches to
 * the static modes 3 (track only) or 4 (accent only).
 */
package com.calravo.purchase.social.feed.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;

/**
 * 圆形加载进度环
 *
 */
public class LoadingDrawable extends Drawable implements Animatable {

    /**
     * One Paint is reused for every arc; its stroke width, anti-aliasing and stroke style are set
     * in draw whenever arcBounds is rebuilt.
     */
    private Paint paint = new Paint();
    /**
     * Last value given to setAlpha, from 0 to 255; applyColor scales each color's own alpha by it.
     */
    private int paintAlpha = 255;
    // 属性集
    private LoadingState state;
    // 绘制区域
    private RectF arcBounds;

    public Resources resources;
    private Animation.AnimationListener animationListener;
    /**
     * Animated sweep from 0 up to state.sweepAngle, written only by the animation's
     * applyTransformation and used by the mode 1 and mode 2 branches of draw.
     */
    private float sweepAngle;
    /**
     * Created once by updateAnimation and reused by both start and stop.
     */
    private Animation animation;
    /**
     * start and stop call this view's startAnimation, so the animation runs only while this view
     * is drawn.
     */
    private View host;
    //动画插值器
    private static final Interpolator INTERPOLATOR = new AccelerateInterpolator();

    private Context context;

    /**
     * Leaves host, resources and state null; only the View constructor sets them.
     */
    public LoadingDrawable() {
        // 用于 newDrawable
    }

    public LoadingDrawable(View host) {
        this.host = host;
        context = host.getContext();
        // resources must be set before the state is built, because the default branch of
        // LoadingState reads this outer field for its colors.
        resources = host.getResources();
        state = new LoadingState();
    }

    /**
     * 设置动画监听器
     * @param listener
     */
    public void setAnimationListener(Animation.AnimationListener listener) {
        this.animationListener = listener;
    }

    /**
     * Paints nothing when the mode is not one of 1 to 4; save and restore keep canvas changes out
     * of the caller's drawing.
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        Rect bounds = getBounds();
        if (bounds != null) {
            // Computed on the first draw after each bounds change and cached until the next one.
            // Example: bounds 100x60 px with a 3 px stroke gives 94x54, so the square side is
            // 54, with left = left+3 and top = top+inset.
            if (arcBounds == null) {

                arcBounds = new RectF();
                float boundsWidth = bounds.width() - 2 * state.strokeWidth;
                float boundsHeight = bounds.height() - 2 * state.strokeWidth;
                float boundSize = Math.min(boundsWidth, boundsHeight);

                arcBounds.left = bounds.left + state.strokeWidth;
                arcBounds.top = bounds.top + state.inset;
                arcBounds.right = arcBounds.left + boundSize;
                arcBounds.bottom = arcBounds.top + boundSize;

                paint.setStrokeWidth(state.strokeWidth);
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);

            }

            // Exit: the track arcs start at the inner edges of the first gap and grow apart. With
            // the defaults (start 140, sweep 110, gap 40), one arc runs from 250° back toward 140°
            // and the other runs from 290° forward toward 40°, until they cover the accent arcs
            // completely.
            if (getChangingConfigurations() == 2) {

                // 渐变出场效果
                // 先画红色，再用略粗的灰色弧线逐渐覆盖
                drawSecondary(canvas);

                applyColor(state.trackColor);

                paint.setStrokeWidth(state.strokeWidth + 1.0F);

                float endAngle = state.startAngle + state.sweepAngle;
                canvas.drawArc(arcBounds, endAngle, -sweepAngle, false, paint);

                endAngle = state.startAngle + state.sweepAngle + state.gapAngle;
                canvas.drawArc(arcBounds, endAngle, sweepAngle, false, paint);

                // Restores the normal width so the next branch or frame does not draw with the
                // widened stroke.
                paint.setStrokeWidth(state.strokeWidth);

            } else if (getChangingConfigurations() == 1) {

                // 入场效果
                // 先出现灰色，然后红色增长
                drawPrimary(canvas);

                applyColor(state.accentColor);

                // Entry: accent arcs grow from the ends of the second gap. With the defaults, one
                // grows from 140° toward 250° and the other from 40° back toward -70°, and both
                // reach the full track length when sweepAngle reaches 110.
                canvas.drawArc(arcBounds, state.startAngle, sweepAngle, false, paint);
                canvas.drawArc(arcBounds, state.gapAngle, -sweepAngle, false, paint);

            } else if (getChangingConfigurations() == 3) {
                // 左右一对灰色
                drawPrimary(canvas);
            } else if (getChangingConfigurations() == 4) {
                // 左右一对红色
                drawSecondary(canvas);
            }
        }

        canvas.restore();

    }

    /**
     * Full track arcs. With the defaults, they cover 140° to 250° and -70° to 40°, leaving a 40°
     * gap between 250° and 290° and a 100° gap between 40° and 140°.
     */
    private void drawPrimary(Canvas canvas) {
        applyColor(state.trackColor);
        canvas.drawArc(arcBounds, state.startAngle, state.sweepAngle, false, paint);
        canvas.drawArc(arcBounds, state.gapAngle, -state.sweepAngle, false, paint);
    }

    /**
     * Same full arcs in the accent color; mode 4 shows these alone, and mode 2 draws them first so
     * that the track can cover them.
     */
    private void drawSecondary(Canvas canvas) {
        applyColor(state.accentColor);
        canvas.drawArc(arcBounds, state.startAngle, state.sweepAngle, false, paint);
        canvas.drawArc(arcBounds, state.gapAngle, -state.sweepAngle, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // 改变透明度
        paintAlpha = alpha;
        // applyColor replaces this alpha before each arc is drawn, so paintAlpha is the value that
        // persists.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    /**
     * Integer math: a color alpha of 128 with paintAlpha 128 gives 128*128/255 = 64, and an opaque
     * color with paintAlpha 255 stays 255.
     */
    private void applyColor(int color) {
        paint.setColor(color);
        paint.setAlpha(Color.alpha(color) * paintAlpha / 255);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Clearing the cache makes the next draw fit the square and reset the stroke for the new
        // bounds.
        arcBounds = null;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getChangingConfigurations() {
        // Adds the mode bits to the base value; draw and updateAnimation compare this result for
        // an exact match with 1 to 4.
        return super.getChangingConfigurations() | state.mode;
    }

    @Override
    public Drawable mutate() {
        // Replaces state with a copy, so mode and all parameters are kept. The cached
        // arcBounds is kept.
        if (state != null) {
            state = new LoadingState(state);
        }
        return this;
    }

    @Override
    public ConstantState getConstantState() {
        return super.getConstantState();
    }

    /**
     * Builds the Animation on first use, then applies the accelerating interpolator, the 300 ms
     * duration and the listener that matches the current mode.
     */
    private void updateAnimation() {
        if (animation == null) {
            animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    super.applyTransformation(interpolatedTime, t);
                    // 通过插值实现动画
                    sweepAngle = (state.sweepAngle * interpolatedTime);
                    invalidateSelf();
                }
            };
        }
        animation.setInterpolator(INTERPOLATOR);
        animation.setDuration(300);
        // In mode 2 the stored listener is detached, so only the entry animation reports to it.
        if (getChangingConfigurations() == 2) {
            // 出场动画不需要监听器
            animation.setAnimationListener(null);
        } else {
            animation.setAnimationListener(animationListener);
        }

    }

    /**
     * 启动动画
     */
    @Override
    public void start() {
        // Resets a reused animation so that it runs from the start again.
        if (animation != null)
            animation.reset();
        // 修改动画状态
        state.mode = 1;
        // The mode set just above decides which listener updateAnimation attaches, so it must be
        // set first.
        updateAnimation();
        // 开始动画
        host.startAnimation(animation);
    }

    /**
     * 停止动画
     */
    @Override
    public void stop() {

        // Ends any running entry animation on the host before the exit animation replaces it.
        host.clearAnimation();

        state.mode = 2;

        updateAnimation();

        host.startAnimation(animation);

    }

    @Override
    public boolean isRunning() {
        // False until start or stop has created the animation.
        return animation != null && animation.hasStarted() && !animation.hasEnded();
    }

    /**
     * Static display that does not touch the animation: true gives full accent arcs and false
     * gives full track arcs.
     */
    public void setFinishing(boolean finishing) {
        state.mode = finishing ? 4 : 3;
        invalidateSelf();
    }


    /**
     * Non-static inner class, so its default branch can read the outer resources.
     */
    final class LoadingState extends Drawable.ConstantState {

        /**
         * 线宽
         */
        public float strokeWidth;

        /**
         * 1 entry animation, 2 exit animation, 3 track arcs only, 4 accent arcs only.
         */
        public int mode;

        /**
         * 灰色
         * 被圆心分为两半
         */
        public int trackColor;

        /**
         * 红色
         * 被圆心分为两半
         */
        public int accentColor;

        // 起始角度0-360
        public int startAngle;

        // 间隔角度
        public int gapAngle;

        // 一半跨越角度，两边各自一半
        public int sweepAngle;

        // 顶部偏移
        public int inset;

        /**
         * 默认构造函数
         */
        public LoadingState() {
            this(null);

        }

        /**
         * 拷贝构造
         *
         * @param other
         */
        public LoadingState(LoadingState other) {

            // A copy takes every field.
            if (other != null) {
                strokeWidth = other.strokeWidth;
                accentColor = other.accentColor;
                mode = other.mode;
                trackColor = other.trackColor;
                startAngle = other.startAngle;
                gapAngle = other.gapAngle;
                sweepAngle = other.sweepAngle;
                inset = other.inset;
            } else {
                // Defaults: a 1 dp stroke, two colors from resources, and the angles worked
                // through in drawPrimary.
                strokeWidth = DensityUtils.dip2px(1.0F);
                trackColor = resources.getColor(R.color.color_e5e5e5);
                accentColor = resources.getColor(R.color.color_ff3355);
                startAngle = 140;
                gapAngle = 40;
                sweepAngle = 110;
                mode = 3; // 左右一对
                // Top inset is half of 12 sp in pixels; for example, a result of 36 px gives an
                // inset of 18.
                int dipD2Px = DensityUtils.sp2px(12.0F);
                inset = dipD2Px / 2;
            }

        }

        @Override
        public int getChangingConfigurations() {
            // Reports the mode as its changing configurations, matching the bits the drawable adds
            // in its own override.
            return mode;
        }

        @Override
        public Drawable newDrawable() {
            // Returns an instance built by the no-argument constructor, so it carries neither this
            // state nor a host.
            return new LoadingDrawable();
        }

        @Override
        public Drawable newDrawable(Resources res) {
            return new LoadingDrawable();
        }

    }

}
