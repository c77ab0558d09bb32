/*
 * A horizontal scroll container that behaves like a plain HorizontalScrollView: each of its four
 * constructors calls init, which is empty, and the scroll-change override only passes the call on
 * to the superclass.
 */
package com.calravo.purchase.app.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class PanicBuyNavigator extends HorizontalScrollView {

	public PanicBuyNavigator(Context context) {
		super(context);
		init();
	}

	public PanicBuyNavigator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PanicBuyNavigator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Usable only from API 21, where the four-argument superclass constructor exists.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PanicBuyNavigator(Context context, AttributeSet attrs, int defStyle,int defStyleRes){
	    super(context, attrs, defStyle, defStyleRes);
	    init();
    }

	@SuppressWarnings("unused")
	private void init() {

	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

}
