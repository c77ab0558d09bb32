/*
 * Drives a CountDownTextView's ticks. Each tick message calls the view's update, and while that
 * returns true it schedules the next tick after 1 ms when milliseconds are shown, or 1000 ms
 * otherwise.
 */
package com.calravo.purchase.app.view;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 用于倒计时中的handler
 */
public class CountDownTickHandler extends Handler {

	private final int tickWhat;
	/**
	 * Held weakly so pending messages do not keep the view alive; once the view is collected,
	 * ticking stops.
	 */
	private final WeakReference<CountDownTextView> viewRef;

	public CountDownTickHandler(CountDownTextView view) {
		this.tickWhat = 0x100c;
		viewRef = new WeakReference<CountDownTextView>(view);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (viewRef.get() != null && msg.what == tickWhat && viewRef.get().update()) {
			sendMessageDelayed(Message.obtain(this, tickWhat),
					viewRef.get().getIsShowMilliSeconds() == true ? 1 : 1000);
		}
	}

	public void stopTicking() {
		removeMessages(tickWhat);
	}

}
