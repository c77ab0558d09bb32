package com.calravo.purchase.app.view.widget;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;
import android.widget.TextView;

import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.CountDownTextView;
import com.calravo.purchase.app.view.NumberBadgeSpan;

/**
 * 描述:可以显示倒计时
 *
 */
public class CountDownSpanBuilder implements CountDownTextView.CountDownFormatter {

	/**
	 * Produces the plain countdown text that receives the spans; it is called again on every
	 * format.
	 */
	private CountDownTextView.CountDownFormatter delegate;

	private NumberBadgeSpan primaryDigitSpan, primaryUnitSpan, secondaryDigitSpan, secondaryUnitSpan, tertiarySpan;

	/**
	 * Holds the five spans under keys 0 to 4, in the order they cover the text from left to right.
	 */
	private SparseArray<NumberBadgeSpan> spans;

	private int primaryBgColor, primaryTextColor, secondaryBgColor, secondaryTextColor;
	
	/**
	 * Recomputed by each applySpans call; -1 means no such character was found.
	 */
	private int firstNonDigitIndex, secondNonDigitIndex;

	public CountDownSpanBuilder(CountDownTextView.CountDownFormatter delegate) {
		this.delegate = delegate;
		spans = new SparseArray<NumberBadgeSpan>();
	}

	@Override
	public CharSequence format(TextView tv, long millisRemaining) {
		// A new builder is made per call, so ranges set on an earlier tick are not carried over,
		// although the span objects themselves are shared.
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(delegate.format(tv, millisRemaining));
		applySpans(tv.getTextSize(), ssb);
		return ssb;
	}

	/**
	 * 应用所有的span
	 * 
	 * @param textSize
	 * @param ssb
	 */
	private void applySpans(float textSize, SpannableStringBuilder ssb) {
		float padH, durH;

		padH = DensityUtils.dip2px(2.0f);
		durH = DensityUtils.dip2px(1.0f);

		firstNonDigitIndex = -1;
		secondNonDigitIndex = -1;
		// A character counts as non-digit when Integer.valueOf fails on it. The first hit is kept
		// and each later hit overwrites secondNonDigitIndex, so it ends at the last non-digit; for
		// "05h12m30" the indices are 2 and 5.
		for (int i = 0; i < ssb.length(); i++) {
			try {
				Integer.valueOf(ssb.subSequence(i, i + 1).toString());
			} catch (Exception e) {
				if (firstNonDigitIndex == -1) {
					firstNonDigitIndex = i;
				} else {
					secondNonDigitIndex = i;
				}
			}
		}
		
		// create spans as needed
		if (primaryDigitSpan == null) {
			// Colors are read only here, when the spans are first created, so setPrimaryColors and
			// setSecondaryColors must be called before the first format to take effect.
			primaryDigitSpan = new NumberBadgeSpan(this.primaryBgColor, this.primaryTextColor,
					new float[] { padH, durH, padH, durH, padH });
			spans.append(0, primaryDigitSpan);
		}
		if (primaryUnitSpan == null) {
			primaryUnitSpan = new NumberBadgeSpan(this.secondaryBgColor, this.secondaryTextColor,
					new float[] { 0.0f, durH, 0.0f, durH, padH });
			spans.append(1, primaryUnitSpan);
		}
		if (secondaryDigitSpan == null) {
			secondaryDigitSpan = new NumberBadgeSpan(this.primaryBgColor, this.primaryTextColor, new float[] { padH,
					durH, padH, durH, padH });
			spans.append(2, secondaryDigitSpan);
		}
		if (secondaryUnitSpan == null) {
			secondaryUnitSpan = new NumberBadgeSpan(this.secondaryBgColor, this.secondaryTextColor, new float[] { 0,
					durH, 0, durH, padH });
			spans.append(3, secondaryUnitSpan);
		}
		if (tertiarySpan == null) {
			tertiarySpan = new NumberBadgeSpan(this.primaryBgColor, this.primaryTextColor, new float[] { padH, durH,
					padH, durH, padH });
			spans.append(4, tertiarySpan);
		}
		// apply spans
		// 前两个字符及第一个非数字字符
		ssb.setSpan(spans.get(0), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// With indices 2 and 5 the five ranges are [0,2), [2,3), [3,5), [5,6) and [6,8). The text
		// needs at least two leading characters and two non-digit characters, otherwise an index
		// of -1 reaches setSpan.
		ssb.setSpan(spans.get(1), firstNonDigitIndex, firstNonDigitIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// 两个非数字字符之间的部分
		ssb.setSpan(spans.get(2), firstNonDigitIndex + 1, secondNonDigitIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		// 第二个非数字字符及其后的部分
		ssb.setSpan(spans.get(3), secondNonDigitIndex, secondNonDigitIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ssb.setSpan(spans.get(4), secondNonDigitIndex + 1, ssb.toString().length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	}

	/**
	 * 设置数字部分的背景色和文字颜色
	 * 
	 * @param bgColor
	 * @param textColor
	 */
	public void setPrimaryColors(int bgColor, int textColor) {
		// Stored only; applied when applySpans first builds the digit spans.
		this.primaryBgColor = bgColor;
		this.primaryTextColor = textColor;
	}

	/**
	 * 设置非数字字符的背景色和文字颜色
	 * 
	 * @param bgColor
	 * @param textColor
	 */
	public void setSecondaryColors(int bgColor, int textColor) {
		this.secondaryBgColor = bgColor;
		this.secondaryTextColor = textColor;
	}
}
