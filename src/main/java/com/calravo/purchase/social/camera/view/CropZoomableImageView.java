/*
 * Shows a zoomable image inside a square view with a rule-of-thirds grid on top. The image starts
 * scaled so its shorter side fills the square. getCropImage turns the controller's current
 * transform into the part of the image that is visible and returns it as a bitmap. Below Lollipop,
 * the bounds, start points and crop size are all doubled before the cut.
 */
package com.calravo.purchase.social.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.calravo.core.widget.zoomable.ZoomableDraweeView;
import com.calravo.purchase.R;

/**
 * 自定义ZoomableImageView用于裁切
 */
public class CropZoomableImageView extends ZoomableDraweeView {

    /**
     * White line paint for the thirds grid, set up by every constructor through initPaint.
     */
    private Paint paint;

    public CropZoomableImageView(Context context) {
        super(context);
        initPaint(context);
    }

    public CropZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public CropZoomableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.color_white));
    }

    /**
     * The measured width is also used as an exact height, so the view is always square and
     * getCropImage cuts a square area.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //双向相等
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
    }

    /**
     * 绘制表格
     *
     * @param canvas
     */
    private void drawGrid(Canvas canvas) {
        // Example: in a 900 by 900 view the lines lie at 300 and 600 on each axis, splitting it
        // into nine cells.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        //绘制分割线
        canvas.drawLine(0, height / 3.0f, width, height / 3.0f, paint);
        canvas.drawLine(0, 2 * height / 3.0f, width, 2 * height / 3.0f, paint);
        canvas.drawLine(width / 3.0f, 0, width / 3.0f, height, paint);
        canvas.drawLine(2 * width / 3.0f, 0, 2 * width / 3.0f, height, paint);
    }

    /**
     * Turns off the base class's own fit. adjustZoom sets the first scale instead, whenever the
     * image or the layout changes.
     */
    @Override
    protected boolean isDefaultFitEnabled() {
        return false;
    }

    @Override
    protected void onImageUpdated() {
        super.onImageUpdated();
        adjustZoom();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        adjustZoom();
    }

    /**
     * 调整初始图片以使得适应于View的大小
     * 初始适应效果:高宽之间较小值撑满View
     */
    private void adjustZoom() {
        // Picks the scale at which the shorter image side fills the view. Example: 400 by 200
        // image bounds in a 600 view give 600 / 200 = 3. That scale becomes the minimum, and the
        // maximum is raised to it if lower. The result is divided by the current scale, so at 1.5
        // it zooms by a further 2, around the top-left corner.
        RectF imageBounds = getImageBounds();
        RectF viewBounds = getViewBounds();
        if (imageBounds.width() != 0 && imageBounds.height() != 0) {
            float targetScale;
            if (imageBounds.width() / imageBounds.height() > 1) {
                targetScale = viewBounds.height() / imageBounds.height();
            } else {
                targetScale = viewBounds.width() / imageBounds.width();
            }
            if (zoomableController.getMaxScaleFactor() < targetScale) {
                zoomableController.setMaxScaleFactor(targetScale);
            }
            zoomableController.setMinScaleFactor(targetScale);
            float initScale = zoomableController.getScaleFactor();
            if (initScale != 0) {
                targetScale /= initScale;
            }
            //以初始图片的左上角为中心
            if (targetScale != 1) {
                zoomableController.zoomBy(targetScale, new PointF(0, 0));
            }
        }
    }


    /**
     * 转化从drawable到Bitmap
     *
     * @param drawable
     * @param rect
     * @return
     */
    public static Bitmap drawableToBitmap(Drawable drawable, Rect rect) {
        // A BitmapDrawable returns its own bitmap whole, and rect is then ignored. Any other
        // drawable is drawn into a new ARGB_8888 bitmap of rect's size, over white.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.DST_OVER);
        //将矩形区域位置更正为原点(0,0)
        rect.offsetTo(0, 0);
        Rect originBounds = drawable.copyBounds();
        ///调整drawableRect到矩形区域
        drawable.setBounds(rect);

        drawable.draw(canvas);

        //drawable 还原回原区域
        drawable.setBounds(originBounds);
        return bitmap;
    }


    public Bitmap getCropImage() {
        //读取当前缩放比例
        float[] matrixData = new float[9];
        // Values 0 and 4 are the x and y scale, and values 2 and 5 the x and y translation.
        // Example: translation -300 at scale 2 with bounds starting at 0 gives a start of 150
        // image pixels, and a 600-pixel view gives a crop width of 600 / 2 = 300.
        zoomableController.getTransform().getValues(matrixData);
        // 显示区域内的图像
        RectF actualBounds = new RectF();
        getHierarchy().getActualImageBounds(actualBounds);
        actualBounds = scaleRect(actualBounds, 2f);
        Rect bitBounds = new Rect();
        actualBounds.round(bitBounds);
        Bitmap bitmap = drawableToBitmap(getController().getHierarchy().getTopLevelDrawable(), bitBounds);
        //transX小于0时显示左边黑色背景
        float startX;
        float startY;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startX = Math.abs(matrixData[2]) / matrixData[0] - actualBounds.left;
            startY = Math.abs(matrixData[5]) / matrixData[4] - actualBounds.top;
        } else {
            startX = Math.abs(matrixData[2]) / matrixData[0] - actualBounds.left / 2f;
            startY = Math.abs(matrixData[5]) / matrixData[4] - actualBounds.top / 2f;
        }
        // Below Lollipop, start points are doubled here, before the clamping below.
        startX = multiplyIfLegacy(startX, 2);
        startY = multiplyIfLegacy(startY, 2);
        // A start below 0 or beyond the bitmap becomes 0. The width and height are then cut so the
        // area stays inside the bitmap.
        startX = Math.max(startX, 0);
        startY = Math.max(startY, 0);
        if (startX > bitmap.getWidth()) {
            startX = 0;
        }
        if (startY > bitmap.getHeight()) {
            startY = 0;
        }
        float cropWidth = divideOrScale(getWidth(), matrixData[0], 2);
        float cropHeight = divideOrScale(getHeight(), matrixData[4], 2);
        //防止裁剪区域超出图片范围
        if (startX + cropWidth > bitmap.getWidth()) {
            cropWidth = bitmap.getWidth() - startX;
        }
        if (startY + cropHeight > bitmap.getHeight()) {
            cropHeight = bitmap.getHeight() - startY;
        }
        // Start points were already doubled below Lollipop, before the clamping above.
        return Bitmap.createBitmap(bitmap, (int) startX, (int) startY, (int) (cropWidth), (int) (cropHeight));
    }

    /**
     * Changes the given rectangle in place, and only below Lollipop. On newer versions it is
     * returned unchanged.
     */
    private RectF scaleRect(RectF self, float multi) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            self.left *= multi;
            self.top *= multi;
            self.right *= multi;
            self.bottom *= multi;
        }
        return self;
    }

    /**
     * 5.0以下不支持现在的裁剪方式，使用之前的裁剪方式
     *
     * @param targetScale 待换算的值
     * @param matrixScale 矩阵缩放比例
     * @param multi       5.0以下使用的倍数
     */
    private float divideOrScale(float targetScale, float matrixScale, float multi) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? targetScale / matrixScale : targetScale * multi / matrixScale;
    }

    /**
     * 5.0以下不支持现在的裁剪方式，使用之前的裁剪方式
     *
     * @param targetScale 待换算的值
     * @param multi       5.0以下使用的倍数
     */
    private float multiplyIfLegacy(float targetScale, float multi) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? targetScale * multi : targetScale;
    }
}
