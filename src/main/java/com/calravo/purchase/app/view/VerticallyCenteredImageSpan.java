package com.calravo.purchase.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An ImageSpan that reserves line height equal to the drawable and draws it centered between the
 * line's top and bottom. Its bounds are taken lazily from getDrawable at intrinsic size and then
 * reused.
 */
public class VerticallyCenteredImageSpan extends ImageSpan {

	private Drawable drawable;
	private Rect bounds;

	public VerticallyCenteredImageSpan(Context context, Drawable drawable) {
		super(drawable, ImageSpan.ALIGN_BASELINE);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			FontMetricsInt fm) {
		ensureBounds();
		if (fm != null) {
			FontMetricsInt parentMetrics = paint.getFontMetricsInt();
			int parentHeight = parentMetrics.bottom - parentMetrics.top;
			int drawableHeight = bounds.bottom - bounds.top;
			// With a 40px font and a 20px drawable, descent is 0 and ascent is -20. The line is
			// then the drawable's height, centered a quarter of the font height above the
			// baseline.
			fm.descent = drawableHeight / 2 - parentHeight / 4;
			fm.ascent = -(parentHeight / 4 + drawableHeight / 2);
			fm.bottom = fm.descent;
			fm.top = fm.ascent;
		}
		return bounds.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		ensureBounds();
		canvas.save();
		// For example, top 0, bottom 40 and a 20px drawable give transY 10.
		int transY = ((bottom - top) - bounds.bottom) / 2 + top;
		canvas.translate(x, transY);
		drawable.draw(canvas);
		canvas.restore();
	}

	private void ensureBounds() {
		if (bounds == null || drawable == null) {
			drawable = getDrawable();
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			bounds = drawable.getBounds();
		}
	}
}
