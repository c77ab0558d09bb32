/*
 * A ViewPager whose touch paging can be switched on and off; while it is off, the pager neither
 * intercepts nor handles touches, so swiping does not change pages.
 */
package com.calravo.purchase.microshop.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ProductViewPager extends ViewPager {

	public ProductViewPager(Context context) {
		super(context);
	}

	public ProductViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Starts as false, so swiping is off until setIsScrollble(true) is called.
	 */
	private boolean scrollable = false;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scrollable) {
			return super.onTouchEvent(ev);
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false while not scrollable lets child views keep their touch events instead of
		// the pager taking them for a swipe.
		if (scrollable) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}

	/**
	 * 是否可滑动
	 */
	public void setIsScrollble(boolean scrollable) {
		this.scrollable = scrollable;
	}

}
