/*
 * A WebView whose two touch handlers catch IllegalArgumentException from the base WebView, print
 * it, and report the event as not handled instead of letting it propagate.
 */
package com.calravo.purchase.microshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class MyVebView extends WebView {

	public MyVebView(Context context,AttributeSet set) {
		super(context,set);
	}
	
	public MyVebView(Context context){
		super(context);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This stays false when the base handler throws, so the event counts as not consumed.
		boolean result = false;
		try {
			result= super.onTouchEvent(event);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		try {
			result= super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return result;
	}
}
