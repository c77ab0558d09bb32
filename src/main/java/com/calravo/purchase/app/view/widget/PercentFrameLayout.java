/*
 * A FrameLayout whose XML-inflated children get layout params that also carry percent information
 * from PercentLayoutHelper, and whose measure and layout passes call that helper around the normal
 * FrameLayout work.
 */
package com.calravo.purchase.app.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 可按百分比支持高宽布局的FrameLayout
 * 
 * @see PercentLayoutHelper
 *
 */
public class PercentFrameLayout extends FrameLayout {

	private final PercentLayoutHelper layoutHelper = new PercentLayoutHelper(this);

	public PercentFrameLayout(Context context) {
		super(context);
	}

	public PercentFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PercentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Makes children inflated from XML get this class's LayoutParams, so each of them has
	 * getPercentInfo.
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The helper gets the parent's measure specs before the first superclass measure; a second
		// measure runs only when needsRemeasure returns true.
		layoutHelper.adjustChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (layoutHelper.needsRemeasure()) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Restoring runs only after the superclass has laid out the children.
		layoutHelper.restoreOriginalParams();
	}

	public static class LayoutParams extends FrameLayout.LayoutParams implements
			PercentLayoutHelper.PercentLayoutParams {

		private PercentLayoutHelper.PercentLayoutInfo percentInfo;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			percentInfo = PercentLayoutHelper.getPercentLayoutInfo(context, attrs);
		}

		@Override
		public PercentLayoutHelper.PercentLayoutInfo getPercentInfo() {
			return percentInfo;
		}

		@Override
		protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {

			// Width and height are read through the helper instead of by the FrameLayout default.
			PercentLayoutHelper.fetchWidthAndHeight(this, a, widthAttr, heightAttr);
		}
	}
}
