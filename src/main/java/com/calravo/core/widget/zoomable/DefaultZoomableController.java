/*
 * Keeps one matrix describing how a zoomable image is scaled and moved. zoomBy and translateBy
 * post changes onto it, and each ends with limitTranslation. That step uses the image and view
 * rectangles from setBounds to pull the image back into place, so setBounds must be called first.
 * Callers read the matrix through getTransform and apply it when drawing.
 */
package com.calravo.core.widget.zoomable;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * 缩放控制：保存图片的变换矩阵，缩放比例限制在最小和最大缩放之间，平移不让图片离开视图
 */
public class DefaultZoomableController {

    private final Matrix transform = new Matrix();

    /**
     * Scratch array for Matrix.getValues.
     */
    private final float[] values = new float[9];

    private final RectF imageBounds = new RectF();

    private final RectF viewBounds = new RectF();

    private float minScaleFactor = 1.0f;

    private float maxScaleFactor = 2.0f;

    public float getMinScaleFactor() {
        return minScaleFactor;
    }

    public void setMinScaleFactor(float minScaleFactor) {
        this.minScaleFactor = minScaleFactor;
    }

    public float getMaxScaleFactor() {
        return maxScaleFactor;
    }

    public void setMaxScaleFactor(float maxScaleFactor) {
        this.maxScaleFactor = maxScaleFactor;
    }

    /**
     * 设置图片和视图的区域（视图坐标）
     */
    public void setBounds(RectF image, RectF view) {
        imageBounds.set(image);
        viewBounds.set(view);
    }

    /**
     * 当前的缩放比例
     */
    public float getScaleFactor() {
        transform.getValues(values);
        // Only the x scale is read, which is enough because zoomBy always scales x and y by the
        // same factor.
        return values[Matrix.MSCALE_X];
    }

    /**
     * 以focus为中心缩放scale倍，结果限制在最小和最大缩放之间
     */
    public void zoomBy(float scale, PointF focus) {
        float current = getScaleFactor();
        // The result is clamped to the limits; for example, current 1.8 times 1.5 is 2.7, which
        // clamps to 2.0, so the applied factor is about 1.11.
        float target = Math.max(minScaleFactor, Math.min(maxScaleFactor, current * scale));
        float applied = target / current;
        transform.postScale(applied, applied, focus.x, focus.y);
        limitTranslation();
    }

    /**
     * 平移，图片不离开视图
     */
    public void translateBy(float dx, float dy) {
        transform.postTranslate(dx, dy);
        limitTranslation();
    }

    public void reset() {
        // Goes back to identity without running limitTranslation.
        transform.reset();
    }

    public Matrix getTransform() {
        return transform;
    }

    private void limitTranslation() {
        // No correction happens until setBounds has supplied non-empty rectangles.
        if (imageBounds.isEmpty() || viewBounds.isEmpty()) {
            return;
        }
        RectF mapped = new RectF();
        transform.mapRect(mapped, imageBounds);
        float dx = offset(mapped.left, mapped.right, viewBounds.left, viewBounds.right);
        float dy = offset(mapped.top, mapped.bottom, viewBounds.top, viewBounds.bottom);
        transform.postTranslate(dx, dy);
    }

    private static float offset(float imageStart, float imageEnd, float viewStart, float viewEnd) {
        // When the image fits, it is centered; for example, a view 0 to 1000 and an image 100 to
        // 500 give +200.
        if (imageEnd - imageStart <= viewEnd - viewStart) {
            // 图片比视图小时居中
            return (viewStart + viewEnd) / 2 - (imageStart + imageEnd) / 2;
        }
        // A larger image is shifted so that no gap is left at either edge.
        if (imageStart > viewStart) {
            return viewStart - imageStart;
        }
        if (imageEnd < viewEnd) {
            return viewEnd - imageEnd;
        }
        return 0;
    }
}
