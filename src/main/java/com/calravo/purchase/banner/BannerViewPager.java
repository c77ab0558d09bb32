/*
 * ViewPager that turns pages on a timer, animates each page change over a fixed duration, and
 * shares touches with a scrolling ancestor. Auto scroll is a delayed handler message that advances
 * one page and then posts the next. A press cancels the pending message, and lifting the finger
 * schedules a fresh one if auto scroll is on. The fixed duration comes from swapping ViewPager's
 * private scroller by reflection when the pager is built.
 */
package com.calravo.purchase.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.calravo.core.utils.log.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class BannerViewPager extends ViewPager {

	public BannerViewPager(Context context) {
		super(context);
		init(context, null);
	}

	public BannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Ignores the duration ViewPager asks for and uses scrollDuration, which is read on every
	 * scroll, so setScrollDuration applies to later page changes.
	 */
	class FixedSpeedScroller extends Scroller {

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, BannerViewPager.this.scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            startScroll(startX, startY, dx, dy, BannerViewPager.this.scrollDuration);
        }

    }

	/**
	 * Static and holding the pager only weakly, so a queued message does not keep a detached pager
	 * alive; a message for a collected pager is dropped.
	 */
	static class AutoScrollHandler extends Handler {
		
		WeakReference<BannerViewPager> pagerRef;
		
		AutoScrollHandler(BannerViewPager pager) {
			this.pagerRef = new WeakReference<BannerViewPager>(pager);
		}
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case MSG_ScrollToNext :
					BannerViewPager pager = pagerRef.get();
					if (pager != null) {
						pager.scrollToNext();
					}
					break;
				default:
					break;
			}
		}
	};
	
	private boolean touching = false;

	private FixedSpeedScroller scroller;
	private float downY;
	private float downX;
	
	private AutoScrollHandler handler = new AutoScrollHandler(this);
	
	private long autoScrollInterval = 5000; // 间隔5s
	private int scrollDuration = 750; // 滑动动画时间
	
	private static final int MSG_ScrollToNext = 4097;
	private boolean autoScrolling = false;
	
	private void init(Context context, AttributeSet attrs) {
		
		replaceScroller();
	}
	

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// A press cancels the pending turn so the page does not move under the finger. Release
		// reschedules only when auto scroll is on.
		if (action == MotionEvent.ACTION_DOWN) {
			touching = true;
			cancelScheduledScroll();
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching = false;
			scheduleNextScroll();
		}
		
		// Tells the grandparent not to intercept while a press starts or while a move is mostly
		// horizontal. It lets the grandparent intercept again for mostly vertical moves or on
		// release.
		if (this.getParent() != null && this.getParent().getParent() != null) {			
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = getTouchX(ev);
					downY = getTouchY(ev);
					getParent().getParent().requestDisallowInterceptTouchEvent(true);
					requestFocus();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					getParent().getParent().requestDisallowInterceptTouchEvent(false);
					break;
				case MotionEvent.ACTION_MOVE:
					float x = getTouchX(ev);
					float y = getTouchY(ev);
					if (Math.abs(x - downX) > Math.abs(y - downY)) {
						getParent().getParent().requestDisallowInterceptTouchEvent(true);
					} else {
						getParent().getParent().requestDisallowInterceptTouchEvent(false);
					}
				default:
					break;
			}
			// In this branch a failure inside ViewPager's own dispatch is logged and reported as
			// unhandled instead of thrown.
			boolean result = false;
			try {
				result = super.dispatchTouchEvent(ev);
			} catch (Throwable e) {
				Logger.logError(String.valueOf(e.getMessage()));
			}
			return result;
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * 设置自动滚动间隔
	 */
	public void setAutoScrollInterval(long interval) {
		this.autoScrollInterval = interval;
	}
	
	public void setScrollDuration(int duration) {
		this.scrollDuration = duration;
	}
	
	/**
	 * 开始自动滚动
	 */
	public void startAutoScroll () {
		this.autoScrolling = true;
		scheduleNextScroll();
	}
	
	private void scheduleNextScroll() {
		if (autoScrolling) {
			// Cancelling first keeps at most one turn queued.
			cancelScheduledScroll();
			handler.sendEmptyMessageDelayed(MSG_ScrollToNext, autoScrollInterval);
		}
	}
	
	/**
	 * 停止自动滚动
	 */
	public void stopAutoScroll() {
		this.autoScrolling = false;
		cancelScheduledScroll();
	}
	
	private void cancelScheduledScroll() {
		handler.removeMessages(MSG_ScrollToNext);
	}
	
	/**
	 * Example with 5 pages: from page 3 it animates to page 4, and from page 4 it goes back to
	 * page 0. With ImagePagerAdapter, the change listener jumps from the end copy at page 4 to
	 * page 1 before the next turn.
	 */
	private void scrollToNext() {
		if (this.getAdapter() == null || this.getAdapter().getCount() <= 1 
				|| !this.autoScrolling) {
			return;
		}
		int currentIndex = this.getCurrentItem();
		int count = this.getAdapter().getCount();
		count --;
		if (currentIndex >= 0 && currentIndex < count) {
			currentIndex ++;
			this.setCurrentItem(currentIndex);
		} else {
			this.setCurrentItem(0);
		}
		handler.sendEmptyMessageDelayed(MSG_ScrollToNext, autoScrollInterval);
	}
	
	private void replaceScroller() {
		try {
			// If either private field is missing, the stack trace is printed and the default
			// scroller stays, so scrollDuration has no effect.
			Field mScrollerField = ViewPager.class.getDeclaredField("mScroller");
			mScrollerField.setAccessible(true);
			
			Field sInterpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
			sInterpolatorField.setAccessible(true);
			scroller = new FixedSpeedScroller(getContext(), (Interpolator) sInterpolatorField.get(null));
			mScrollerField.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private float getTouchX(MotionEvent ev) {
		float x = 0;
		try {
			x = ev.getX();
		} catch (Throwable e) {
			Logger.logError(String.valueOf(e.getMessage()));
		}
		return x;
	}

	private float getTouchY(MotionEvent ev) {
		float y = 0;
		try {
			y = ev.getY();
		} catch (Throwable e) {
			Logger.logError(String.valueOf(e.getMessage()));
		}
		return y;
	}
	
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
		try {
			Field mFirstLayoutFiled = ViewPager.class.getDeclaredField("mFirstLayout");
			mFirstLayoutFiled.setAccessible(true);
			// ViewPager sets this private flag on attach; clearing it makes the pager treat later
			// page changes as coming after its first layout.
			mFirstLayoutFiled.set(this, false);
		} catch (Exception e) {
			Logger.logError(e.toString());
		}
    }
}
