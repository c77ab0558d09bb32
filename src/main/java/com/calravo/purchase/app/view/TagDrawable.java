/*
 * Draws a row of StyleTag labels, each as a box with its text and colors taken from the tag. draw
 * walks the tags from left to right, recoloring two shared paints for each tag and moving an x
 * offset forward by the tag's width plus a fixed spacing. getIntrinsicWidth and getIntrinsicHeight
 * use the same measurements, so a host can size the drawable before drawing it. Tags with no text
 * or no font color are skipped in both drawing and width. Sizes are given in dp and sp and
 * converted with DensityUtils, and the outlined flag picks stroked boxes instead of filled ones.
 */
package com.calravo.purchase.app.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.app.model.StyleTag;
import com.calravo.purchase.app.util.DensityUtils;

import java.util.ArrayList;

/**
 * 标签
 */
public class TagDrawable extends Drawable {

    private Paint strokePaint;
    private Paint textPaint;
    
    private final float defaultStrokeWidth = 0.5f;
    private final float defaultInnerPadding = 2f;
    private final float defaultCornerRadius = 6f;
    /**
     * In dp; it is added after every drawn tag, including the last one.
     */
    private final float defaultTagSpacing = 4f;// 每个tag之间的间距
    private final float defaultOffset = 2f;
    private final int defaultTextSize = 11;// 默认文字大小 sp
    private final String defaultColor = "#000000";// 默认颜色 黑色
    
    private float strokeWidth = defaultStrokeWidth;
    /**
     * In dp, and the default is the inner padding value of 2; initPaints copies it into
     * cornerRadius.
     */
    private float baseRadius = defaultInnerPadding;
    private int textSize = defaultTextSize;
    private float paddingVertical = defaultInnerPadding;
    /**
     * By default three times the inner padding, which is 6 dp on each side.
     */
    private float paddingHorizontal = defaultInnerPadding*3;
    private float cornerRadius = 0;

    private ArrayList<StyleTag> tags;
    private boolean outlined;
    
    public TagDrawable(ArrayList<StyleTag> tags) {
        this(tags, true);
    }

    /**
     * @param tags
     *            标签
     * @param outlined
     *            是否轮廓
     */
    public TagDrawable(ArrayList<StyleTag> tags, boolean outlined) {
        this.tags = tags;
        this.outlined = outlined;
        initPaints();
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        // Reads outlined, strokeWidth, textSize and baseRadius, so each constructor sets those
        // fields before it calls this method.
        cornerRadius = baseRadius;
        strokePaint = new Paint();

        // 绘制是否描边
        if (outlined) {
            strokePaint.setStyle(Paint.Style.STROKE);
        } else {
            // Fill-and-stroke paints the whole box in the tag's background color.
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        strokePaint.setStrokeWidth(DensityUtils.dip2px(strokeWidth));
        strokePaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        // The text size is converted once here, and every measurement in this class depends on it.
        textPaint.setTextSize(DensityUtils.sp2px(textSize));
    }

    /**
     * @param strokeWidth
     *            描边宽度
     * @param baseRadius
     *            圆角
     * @param textSize
     *            文字大小
     * @param paddingHorizontal
     *            水平内边距
     * @param paddingVertical
     *            垂直内边距
     * @param tags
     *            标签
     * @param outlined
     *            是否轮廓
     */
    public TagDrawable(float strokeWidth, float baseRadius, int textSize,
            float paddingHorizontal, float paddingVertical,
            ArrayList<StyleTag> tags, boolean outlined) {
        this.strokeWidth = strokeWidth;
        this.baseRadius = baseRadius;
        this.textSize = textSize;
        this.tags = tags;
        this.outlined = outlined;
        this.paddingHorizontal = paddingHorizontal;
        this.paddingVertical = paddingVertical;
        initPaints();
    }

    /**
     * Example at a density where 1 dp is 1 px: a tag with 30 px of text and 6 dp of horizontal
     * padding moves the next tag 30 + 12 + 4 = 46 px to the right, while its box is 30 + 12 + 0.5
     * = 42.5 px wide, which leaves about a 3.5 px gap.
     */
    @Override
    public void draw(Canvas canvas) {
        if (tags != null) {
            float tagsTotalWidth = 0;
            for (int i = 0, len = tags.size(); i < len; i++) {
                StyleTag tag = tags.get(i);
                // Same skip rule as getIntrinsicWidth, so the measured width matches what is
                // drawn.
                if (tag == null || StringUtils.isEmpty(tag.getTag())
                        || StringUtils.isEmpty(tag.getFontColor())) {
                    continue;
                }
                // 应用颜色
                applyColors(tag, strokePaint, textPaint);

                RectF bounds = tagBounds(tag, i, tagsTotalWidth);
                canvas.drawRoundRect(bounds, DensityUtils.dip2px(cornerRadius),
                        DensityUtils.dip2px(cornerRadius), strokePaint);

                // 将文字绘制在矩形的中心
                // 考虑描边占位，文字起点 x 坐标为 padding+描边，
                canvas.drawText(
                        tag.getTag(),
                        (tagsTotalWidth + DensityUtils
                                .dip2px(paddingHorizontal + strokeWidth)),
                        getTextBaseline(), textPaint);
                tagsTotalWidth += measureTextWidth(tag.getTag())
                        + DensityUtils.dip2px(paddingHorizontal)
                        * 2 + DensityUtils
                        .dip2px(defaultTagSpacing);
            }
        }
    }

    /**
     * <h3>标签的边界</h3>
     * <p>
     * 使用文字得到先左右额外加上描边宽度
     * </p>
     * 
     * @param tag
     *            标签
     * @param tagIndex
     *            标签位置
     * @param tagsTotalWidth
     *            标签总宽度
     */
    private RectF tagBounds(StyleTag tag, int tagIndex, float tagsTotalWidth) {
        RectF bounds;
        float tagWidth, tagHeight;
        // Height is the text line height plus vertical padding and stroke width on both top and
        // bottom, all in dp.
        tagHeight = measureLineHeight(textPaint)
                + DensityUtils.dip2px(paddingVertical) * 2
                + DensityUtils.dip2px(strokeWidth * 2);
        // 第0个不需要前面间距
        tagWidth = measureTextWidth(tag.getTag())
                + DensityUtils.dip2px(paddingHorizontal) * 2
                + DensityUtils.dip2px(strokeWidth);
        if (tagIndex != 0) {
            bounds = new RectF(tagsTotalWidth, 0, tagsTotalWidth + tagWidth,
                    tagHeight);
        } else {
            // The first tag starts at strokeWidth rather than 0; that value is used as given,
            // without the dp conversion applied elsewhere.
            bounds = new RectF(strokeWidth, 0, tagWidth + strokeWidth,
                    tagHeight);
        }
        return bounds;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    /**
     * <h3>应用颜色</h3>
     * <p>
     * 使用标签中的颜色
     * </p>
     * 
     * @param tag
     *            标签
     * @param strokePaint
     *            框的画笔
     * @param textPaint
     *            文字画笔
     */
    public void applyColors(StyleTag tag, Paint strokePaint, Paint textPaint) {
        // 绘制轮廓为true，绘制标签轮廓
        if (outlined) {
            // When outlined, the box uses the border color and falls back to the font color; when
            // filled, it uses the background color with the same fallback.
            strokePaint
                    .setColor(parseTagColor(StringUtils.isEmpty(tag
                            .getBorderColor()) ? tag.getFontColor() : tag
                            .getBorderColor()));
        } else {
            strokePaint
                    .setColor(parseTagColor(StringUtils.isEmpty(tag
                            .getBackgroundColor()) ? tag.getFontColor() : tag
                            .getBackgroundColor()));
        }
        textPaint.setColor(parseTagColor(tag.getFontColor()));
    }

    /**
     * An empty value gives black, and a missing '#' is added, so "FF0000" becomes "#FF0000".
     * Color.parseColor throws IllegalArgumentException for any format it does not know, and
     * nothing here catches it.
     */
    private int parseTagColor(String color) {
        if (StringUtils.isEmpty(color)) {
            return Color.parseColor(defaultColor);
        }
        return color.startsWith("#") ? Color.parseColor(color) : Color
                .parseColor("#" + color);
    }

    /**
     * 返回文字的高度
     * 
     * @param paint
     *            the Paint used to draw
     */
    private float measureLineHeight(Paint paint) {
        float height;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Rounded up from descent minus ascent; if the font reports zero, 10 sp is used instead.
        height = (float) Math.ceil(fm.descent - fm.ascent);
        if (height == 0) {
            height = DensityUtils.sp2px(10f);
        }
        return height;
    }

    /**
     * 返回文字宽度
     * 
     * @param text
     *            the text to measure
     */
    private float measureTextWidth(String text) {
        float textWidth;
        textWidth = textPaint.measureText(text);
        return textWidth;
    }

    /**
     * <h3>文字的基线</h3>
     * 
     * @return 不这样，文字就不在中间
     */
    private float getTextBaseline() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Half the intrinsic height, minus the descent, plus half the full font height (bottom
        // minus top) puts the text's vertical middle at the middle of the drawable.
        float baseline = (getIntrinsicHeight() / 2) - fm.descent
                + (fm.bottom - fm.top) / 2;
        return baseline;
    }

    @Override
    public int getIntrinsicWidth() {
        // A null list has no width. Otherwise each drawable tag adds its text width, padding on
        // both sides and the spacing, which is the same amount draw advances.
        if (tags == null) {
            return 0;
        }

        // 绘制的标签总宽度
        float totalWidth = 0;
        for (StyleTag tag : tags) {
            if (tag == null || StringUtils.isEmpty(tag.getTag())
                    || StringUtils.isEmpty(tag.getFontColor())) {
                continue;
            }

            totalWidth += measureTextWidth(tag.getTag())
                    + DensityUtils.dip2px(paddingHorizontal)
                    * 2 + DensityUtils
                    .dip2px(defaultTagSpacing);
        }
        return (int) totalWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        // The line height plus vertical padding and stroke width on both sides, converted from dp
        // and truncated to an int.
        return (int) (measureLineHeight(textPaint) + DensityUtils
                .dip2px(paddingVertical + strokeWidth)
                * 2);
    }

}
