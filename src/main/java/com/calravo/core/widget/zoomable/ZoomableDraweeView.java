/*
 * A Fresco DraweeView whose image can be pinched to zoom and dragged to pan, with a single tap
 * passed on as a click. Touch events feed two gesture detectors that call the
 * DefaultZoomableController, and onDraw applies the controller's matrix before the normal drawing.
 * The controller's rectangles come from updateBounds, which runs after each layout and after each
 * final image. Images are reported by a listener that setController moves from the old controller
 * to the new one, and by default a new image also resets the zoom.
 */
package com.calravo.core.widget.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * 可以双指缩放、单指拖动的DraweeView；单击交给OnClickListener
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {

    protected DefaultZoomableController zoomableController = new DefaultZoomableController();

    private ScaleGestureDetector scaleDetector;

    private GestureDetector gestureDetector;

    private final BaseControllerListener<ImageInfo> imageListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            onImageUpdated();
        }
    };

    public ZoomableDraweeView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // FIT_CENTER makes the unzoomed image fit inside the view, which the controller's
        // centering and edge limits build on.
        setHierarchy(new GenericDraweeHierarchyBuilder(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector reports the change since the last event, for example 1.05 per step,
                // so the factors multiply over a pinch.
                zoomableController.zoomBy(detector.getScaleFactor(),
                        new PointF(detector.getFocusX(), detector.getFocusY()));
                invalidate();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are previous minus current position, so they are negated to
                // move the image with the finger.
                zoomableController.translateBy(-distanceX, -distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only for a tap that is not followed by a second one.
                return performClick();
            }
        });
    }

    @Override
    public void setController(DraweeController controller) {
        DraweeController old = getController();
        // The listener is moved so that only the current controller reports images to this view.
        if (old instanceof AbstractDraweeController) {
            ((AbstractDraweeController) old).removeControllerListener(imageListener);
        }
        super.setController(controller);
        if (controller instanceof AbstractDraweeController) {
            ((AbstractDraweeController) controller).addControllerListener(imageListener);
        }
    }

    /**
     * 是否在图片更新时恢复为适应视图的初始缩放
     */
    protected boolean isDefaultFitEnabled() {
        return true;
    }

    /**
     * 图片更新后调用
     */
    protected void onImageUpdated() {
        updateBounds();
        if (isDefaultFitEnabled()) {
            // Returning to identity shows the image as FIT_CENTER placed it.
            zoomableController.reset();
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A change in view size changes the view rectangle the controller limits against.
        updateBounds();
    }

    private void updateBounds() {
        zoomableController.setBounds(getImageBounds(), getViewBounds());
    }

    /**
     * 图片在视图中的区域（未缩放时）
     */
    protected RectF getImageBounds() {
        RectF bounds = new RectF();
        // The hierarchy reports where the image sits in view coordinates before any zoom.
        getHierarchy().getActualImageBounds(bounds);
        return bounds;
    }

    /**
     * 视图的内容区域
     */
    protected RectF getViewBounds() {
        return new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        // The matrix is applied before super draws, so all drawee content is transformed;
        // restoring afterwards keeps it from leaking into later drawing.
        canvas.concat(zoomableController.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Every event is consumed so both detectors see whole gestures; clicks happen only through
        // performClick on a confirmed tap.
        return true;
    }
}
