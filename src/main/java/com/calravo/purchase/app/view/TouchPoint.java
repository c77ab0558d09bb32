/*
 * Records a snapshot of one touch, holding its raw screen position and the wall-clock time at
 * which it was recorded. Pairs of snapshots are then compared to classify a gesture as a tap, a
 * long press or a vertical scroll, using the system tap timeout, long-press timeout and scaled
 * touch slop.
 */
package com.calravo.purchase.app.view;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.calravo.purchase.CalravoApplication;

/**
 * 用于记录事件源
 *
 */
public class TouchPoint {
	private float x, y;
	private long time;

	public void record(MotionEvent event) {
		// Raw screen coordinates keep the comparisons correct even if the view moves between
		// events.
		x = event.getRawX();
		y = event.getRawY();
		// Uses wall-clock time at the moment of recording, not the event's own timestamp.
		time = System.currentTimeMillis();
	}

	/*
	 * 两点之间的距离
	 */
	public float distanceTo(TouchPoint previous) {
		return PointF.length(x - previous.x, y - previous.y);
	}

	public boolean isTap(TouchPoint event) {
		long delta;
		// Expects the receiver to be the later point and the argument the earlier one; isLongPress
		// below subtracts the other way round, so there the receiver is the earlier point.
		delta = time - event.time;
		// 时间不超过tap超时且移动距离不超过touch slop即为tap
		if (delta <= ViewConfiguration.getTapTimeout()
				&& distanceTo(event) <= ViewConfiguration.get(
						CalravoApplication.getAppContext())
						.getScaledTouchSlop()) {
			return true;
		}
		return false;
	}

	public boolean isLongPress(TouchPoint event) {
		long delta;
		delta = event.time - time;
		if (delta >= ViewConfiguration.getLongPressTimeout()
				&& distanceTo(event) <= ViewConfiguration.get(
						CalravoApplication.getAppContext())
						.getScaledTouchSlop()) {
			return true;
		}
		return false;
	}

	public boolean isScroll(TouchPoint event) {
		if (!isTap(event)) {
			float deltaX = Math.abs(x - event.x);
			float deltaY = Math.abs(y - event.y);
			// A move that is not a tap counts as a scroll only when it is more vertical than
			// horizontal; for example dx 5 and dy 20 gives true, while an equal or mostly
			// horizontal move gives false.
			return deltaY > deltaX;
		}
		return false;
	}

}
