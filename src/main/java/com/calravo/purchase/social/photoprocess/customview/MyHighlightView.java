package com.calravo.purchase.social.photoprocess.customview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.calravo.purchase.social.photoprocess.model.StickerItem;

/**
 * A sticker placed on the photo: its bitmap and where it sits on the overlay, in overlay pixels.
 */
public class MyHighlightView {
    private final StickerItem sticker;
    private final RectF rect;
    private boolean selected;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyHighlightView(StickerItem sticker, RectF rect) {
        this.sticker = sticker;
        this.rect = rect;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2f);
    }

    public StickerItem getSticker() {
        return sticker;
    }

    public RectF getRect() {
        return rect;
    }

    public boolean contains(float x, float y) {
        return rect.contains(x, y);
    }

    public void offset(float dx, float dy) {
        rect.offset(dx, dy);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Draws the sticker; the selection frame only when withFrame is true (not in the saved photo).
     */
    public void draw(Canvas canvas, boolean withFrame) {
        Bitmap bitmap = sticker.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, rect, null);
        }
        if (withFrame && selected) {
            canvas.drawRect(rect, framePaint);
        }
    }
}
