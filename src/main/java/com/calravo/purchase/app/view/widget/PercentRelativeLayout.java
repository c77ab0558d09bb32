/*
 * Applies the same percent-size scheme as PercentFrameLayout to a CustomRelativeLayout: XML
 * children get LayoutParams that hold percent info, and each pass calls PercentLayoutHelper before
 * measuring and after layout.
 */
package com.calravo.purchase.app.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 可按百分比支持高宽布局的RelativeLayout
 * 
 * @see PercentLayoutHelper
 * 
 */
public class PercentRelativeLayout extends CustomRelativeLayout {

	private final PercentLayoutHelper layoutHelper = new PercentLayoutHelper(this);

	public PercentRelativeLayout(Context context) {
		super(context);
	}

	public PercentRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Children inflated from XML get this class's LayoutParams, with percent info parsed from the
	 * same attributes.
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The helper adjusts the children before the first measure; the superclass measures a
		// second time only if needsRemeasure returns true.
		layoutHelper.adjustChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (layoutHelper.needsRemeasure()) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The original params are restored only after the superclass has laid out the children.
		layoutHelper.restoreOriginalParams();
	}

	public static class LayoutParams extends RelativeLayout.LayoutParams 
		implements PercentLayoutHelper.PercentLayoutParams {

		private PercentLayoutHelper.PercentLayoutInfo percentInfo;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			percentInfo = PercentLayoutHelper.getPercentLayoutInfo(context, attrs);
		}

		/**
		 * this constructor should be used in code
		 * 
		 * @param width
		 * @param height
		 */
		public LayoutParams(int width, int height) {
			// Params made this way keep percentInfo null, so getPercentInfo returns null for them.
			super(width, height);
		}

		@Override
		public PercentLayoutHelper.PercentLayoutInfo getPercentInfo() {
			return percentInfo;
		}

		@Override
		protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
			// Width and height attributes are read through the helper rather than by
			// RelativeLayout's own code.
			PercentLayoutHelper.fetchWidthAndHeight(this, a, widthAttr, heightAttr);
		}
	}

}
