/*
 * A ProgressBar that paints a centered text label over itself and a stroked border inset by half
 * the stroke width. Its paints are exposed so callers can recolor the text and border.
 * setText(int) formats a percentage label.
 */
package com.calravo.purchase.panicbuy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;

public class TextProgressBar extends ProgressBar {

	private Paint bgPaint;
	private Paint textPaint;
	private String text;
	private float strokeWidth = DensityUtils.dip2px(1.0F);


	public TextProgressBar(Context context) {
		super(context);
		initPaints();
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
	}

	/**
	 * Centers the text by offsetting half the view size by its bounds' center: a width of 200 and
	 * a bounds center x of 40 give x 60. The border is drawn after the text. From Lollipop on it
	 * gets 2 dp rounded corners, because the float drawRoundRect overload needs API 21.
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), rect);
		int x = (getWidth() / 2) - rect.centerX();
		int y = (getHeight() / 2) - rect.centerY();
		canvas.drawText(text, x, y, textPaint);
		//overlay
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			canvas.drawRoundRect(strokeWidth / 2, strokeWidth / 2,
					getWidth() - strokeWidth / 2,
					getHeight() - strokeWidth / 2,
					DensityUtils.dip2px(2.0F), DensityUtils.dip2px(2.0F), bgPaint);
		} else {
			canvas.drawRect(strokeWidth / 2, strokeWidth / 2,
					getWidth() - strokeWidth / 2,
					getHeight() - strokeWidth / 2,
					bgPaint);
		}
	}

	/**
	 * The default text size is 12 sp and the border is 1 dp wide.
	 */
	private void initPaints() {
		textPaint = new Paint();
		textPaint.setTextSize(DensityUtils.sp2px(12.0F));
		textPaint.setColor(getResources().getColor(R.color.color_666666));

		bgPaint = new Paint();
		bgPaint.setStyle(Paint.Style.STROKE);
		bgPaint.setStrokeWidth(strokeWidth);
		bgPaint.setColor(getResources().getColor(R.color.color_FF2054));
	}

	/**
	 * Builds the label from the value followed by a percent sign, so 45 shows as the prefix, then
	 * 45%.
	 */
	public void setText(int value) {
		text = "已抢购" + String.valueOf(value) + "%";
	}

	public Paint getBgPaint() {
		return bgPaint;
	}

	public void setBgPaint(Paint bgPaint) {
		this.bgPaint = bgPaint;
	}

	public Paint getTextPaint() {
		return textPaint;
	}

	public void setTextPaint(Paint textPaint) {
		this.textPaint = textPaint;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
