/*
 * Draws a single horizontal row of rounded or filled tag labels straight onto the canvas, with
 * styling read from XML attributes at construction. Callers supply either plain strings through
 * setTagList or styled tags through setStyleTagList, and each setter triggers a redraw. onDraw
 * lays the tags out left to right, sizing each one from its measured text plus padding and
 * centring it vertically in the measured height. Paints are created lazily by their getters and
 * cached in fields, so every draw reuses the same instances and only changes their colors.
 */
package com.calravo.purchase.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.StyleTag;
import com.calravo.purchase.app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class TagsView extends View {
    // the text color of tag.text
    private int textColor;
    // the text size of tag.text unit px
    private int textSize;
    // the stroke line color of tag
    private int wrapLineColor;
    // tag.corner radius
    private float cornerRadius;
    // tag.stroke line width
    private float strokeWidth;
    // the display shape of tag
    private Shape shape;
    // tag's solid background color
    private List<Integer> colors;

    // the spacing between tag.px
    private int tagSpacing;
    // the padding of left/right text to border. px
    private int paddingHorizontal;
    /**
     * Added to the tag width on top of paddingHorizontal, but text is placed only
     * paddingHorizontal from the left, so this amount ends up as extra space to the right of the
     * text.
     */
    private int paddingHorizontalExtra;
    // the padding of top/bottom text to border px
    private int paddingTop;
    private int paddingBottom;

    /**
     * When non-null this list takes precedence in onDraw and styleTagList is not drawn at all.
     */
    private List<String> tagList = null;
    private List<StyleTag> styleTagList = null;

    private Paint textPaint = null;
    private Paint wrapLinePaint = null;
    private Paint solidPaint = null;

    private Paint styleTextPaint = null;
    private Paint styleWrapLinePaint = null;

    /**
     * Selects the outline branch (stroke) or the filled-rectangle branch (solid) in onDraw; the
     * constant is chosen by its ordinal from the integer attribute.
     */
    enum Shape {
        stroke(0), solid(1);
        private int value;

        Shape(int value) {
            this.value = value;
        }
    }

    public TagsView(Context context) {
        super(context);
        // The list must exist before initView, because readAttributes appends the three solid fill
        // colors to it.
        colors = new ArrayList<Integer>();
        initView(context, null);
    }

    public TagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        colors = new ArrayList<Integer>();
        initView(context, attrs);
    }

    public TagsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        colors = new ArrayList<Integer>();
        initView(context, attrs);
    }

    /**
     * The attributes must be read first, because each paint getter copies textSize, textColor,
     * wrapLineColor or strokeWidth into the paint only when the paint is first created.
     */
    private void initView(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        getTextPaint();
        getWrapLinePaint();
        getStyleTextPaint();
        getStyleWrapLinePaint();
    }

    // get text height
    private float getFontHeight() {
        // Uses the plain text paint in both drawing branches; this matches the style paint because
        // both get the same textSize.
        Paint.FontMetrics metrics = getTextPaint().getFontMetrics();
        float fontHeight = (float) Math.ceil(metrics.descent - metrics.ascent);
        // Falls back to the configured text size if the metrics report zero height, so tags still
        // get a non-empty rectangle.
        if (fontHeight == 0) {
            fontHeight = textSize;
        }
        return fontHeight;
    }

    private Paint getWrapLinePaint() {
        if (null != wrapLinePaint) {
            return wrapLinePaint;
        }
        wrapLinePaint = new Paint();
        wrapLinePaint.setAntiAlias(true);
        wrapLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        wrapLinePaint.setColor(wrapLineColor);
        wrapLinePaint.setStyle(Paint.Style.STROKE);// setting stroke
        wrapLinePaint.setStrokeWidth(strokeWidth);// setting stroke line width
        return wrapLinePaint;
    }

    /**
     * Recolors the cached fill paint on every call, so the returned paint is only valid for the
     * tag currently being drawn.
     */
    private Paint getSolidPaint(int index) {
        if (null != solidPaint) {
            solidPaint.setColor(colors.get(index));
            return solidPaint;
        } else {
            solidPaint = new Paint();
            solidPaint.setAntiAlias(true);
            solidPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            solidPaint.setColor(colors.get(index));
            solidPaint.setStyle(Paint.Style.FILL);
            return solidPaint;
        }
    }

    private Paint getTextPaint() {
        if (null != textPaint) {
            return textPaint;
        }

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        return textPaint;
    }

    private Paint getStyleWrapLinePaint() {
        if (null != styleWrapLinePaint) {
            return styleWrapLinePaint;
        }
        styleWrapLinePaint = new Paint();
        styleWrapLinePaint.setAntiAlias(true);
        styleWrapLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        styleWrapLinePaint.setColor(wrapLineColor);
        styleWrapLinePaint.setStyle(Paint.Style.FILL);
        return styleWrapLinePaint;
    }

    private Paint getStyleTextPaint() {
        if (null != styleTextPaint) {
            return styleTextPaint;
        }

        styleTextPaint = new Paint();
        styleTextPaint.setAntiAlias(true);
        styleTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        styleTextPaint.setTextSize(textSize);
        return styleTextPaint;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Attributes are fetched by index into the TagsView styleable, so the integers here must
        // stay in step with the declared attribute order.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagsView);
        textColor = a.getColor(0, 0);
        textSize = a.getDimensionPixelOffset(1, 12);
        // Indexes the enum by ordinal: 0 gives stroke, 1 gives solid, and any other stored value
        // throws ArrayIndexOutOfBoundsException.
        shape = Shape.values()[a.getInt(11, 0)];
        wrapLineColor = a.getColor(7, 0);
        cornerRadius = a.getDimension(12, 3f);
        strokeWidth = a.getDimension(13, 1f);
        int color0 = a.getColor(8, 0xFF000000);
        int color1 = a.getColor(9, 0xFF000000);
        int color2 = a.getColor(10, 0xFF000000);
        // Exactly three fill colors are kept, and solid tags cycle through them in order.
        colors.add(color0);
        colors.add(color1);
        colors.add(color2);
        tagSpacing = a.getDimensionPixelOffset(2, 5);
        paddingHorizontal = a.getDimensionPixelOffset(3, 5);
        paddingHorizontalExtra = a.getDimensionPixelOffset(4, 5);
        paddingTop = a.getDimensionPixelOffset(5, 3);
        paddingBottom = a.getDimensionPixelOffset(6, 3);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Starts one pixel in from the view edge instead of at zero.
        float left = 1.0f;// the left roundRect of current drawing

        if (tagList != null) {
            int i = 0;
            // i counts every entry, including skipped empty ones, so the solid color index follows
            // list position rather than the number of visible tags.
            for (int j = tagList.size(); i < j; i++) {
                String tag = tagList.get(i);
                if (StringUtils.isEmpty(tag)) {
                    continue;
                }
                float width = textPaint.measureText(tag) + paddingHorizontal + paddingHorizontalExtra;
                // Example: a font height of 14 with the default top and bottom padding of 3 gives
                // a height of 20; with a measured height of 40 the top is 40/2 - 20/2 = 10, so the
                // tag spans y 10 to 30.
                float height = getFontHeight() + paddingTop + paddingBottom;
                RectF rect = createRectF(left, width, height, getMeasuredHeight() / 2 - height / 2);
                switch (shape) {
                    case solid:
                        // The modulo wraps the color index: with three colors, the tag at i = 3
                        // reuses color0 and the tag at i = 4 uses color1.
                        canvas.drawRect(rect, getSolidPaint(i % colors.size()));
                        break;
                    case stroke:
                        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, wrapLinePaint);
                        break;
                }
                canvas.drawText(tag, left + paddingHorizontal, getTextBaseLineY(), textPaint);
                // Advances past this tag and the gap, so tags never wrap to a new line and can run
                // past the right edge.
                left = left + width + tagSpacing;
            }
        } else {
            // Reached only when tagList is null; a null or empty styled list draws nothing.
            if (CommonUtils.isListEmpty(styleTagList)) {
                return;
            }
            final int count = styleTagList.size();
            for (int i = 0; i < count; i++) {
                String tag = styleTagList.get(i).getTag();
                if (StringUtils.isEmpty(tag)) {
                    continue;
                }
                float width = styleTextPaint.measureText(tag) + paddingHorizontal + paddingHorizontalExtra;
                float height = getFontHeight() + paddingTop + paddingBottom;
                RectF rect = createRectF(left, width, height, getMeasuredHeight() / 2 - height / 2);

                // The tag's color strings are expected to be hex digits without the leading "#";
                // anything Color.parseColor cannot read throws IllegalArgumentException during
                // drawing.
                int backgroundColor = Color.parseColor("#" + styleTagList.get(i).getBackgroundColor());
                int fontColor = Color.parseColor("#" + styleTagList.get(i).getFontColor());
                // The same two cached paints are recolored for each tag, so each tag carries its
                // own background and text color.
                styleWrapLinePaint.setColor(backgroundColor);
                styleTextPaint.setColor(fontColor);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, styleWrapLinePaint);
                canvas.drawText(tag, left + paddingHorizontal, getStyleTextBaseLineY(), styleTextPaint);
                left = left + width + tagSpacing;
            }
        }
        super.onDraw(canvas);
    }

    // get the base line Y of text
    // 计算文本的Y坐标
    private float getTextBaseLineY() {
        Paint.FontMetrics metrics = getTextPaint().getFontMetrics();
        // Centres the text's full line box (top to bottom) on the view's middle. Example: a height
        // of 40 with top -14, bottom 4 and descent 3 gives 20 - 3 + 9 = 26.
        float baseLineY = (getMeasuredHeight() / 2) - metrics.descent;
        return baseLineY + (metrics.bottom - metrics.top) / 2f;
    }

    private float getStyleTextBaseLineY() {
        Paint.FontMetrics metrics = getStyleTextPaint().getFontMetrics();
        float baseLineY = (getMeasuredHeight() / 2) - metrics.descent;
        return baseLineY + (metrics.bottom - metrics.top) / 2f;
    }

    /**
     * Converts left, top and size into the left, top, right and bottom edges that RectF expects.
     */
    private RectF createRectF(float left, float width, float height, float top) {
        return new RectF(left, top, left + width, top + height);
    }

    public void setTagList(List<String> list) {
        this.tagList = list;
        // invalidate only schedules a redraw; the view's size is not re-measured here.
        invalidate();
    }

    public void setStyleTagList(List<StyleTag> list) {
        this.styleTagList = list;
        invalidate();
    }
}
