/*
 * Scroll listener that reports list browsing to analytics. Each change in the visible range goes
 * to an optional callback. Positions that are a nonzero multiple of 20 are reported to UmengStat
 * as prefix plus position. When a touch scroll starts or onPageVisible is called, a page event
 * named by the subclass's buildPageName goes to CalravoStat. This happens only if the list
 * scrolled since the last page event and the time since the last idle state exceeds CalravoStat's
 * event limit. Stored positions are multiplied by columnCount. Every scroll state change while
 * enabled also sets AppManager's strict mode.
 */
package com.calravo.purchase.statistic;

import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.statistic.culiustat.CalravoStat;

/**
 * 列表滚动统计
 */
public abstract class ScrollTracker implements OnScrollListener {

	private int columnCount = 1; // 每行列数

	/**
	 * -1 guarantees the first onScroll counts as a change. firstVisibleItem and visibleItemCount
	 * hold values already multiplied by columnCount.
	 */
	private int firstVisibleItem = -1, visibleItemCount = -1, lastReportedPosition = -1;

	/**
	 * scrolled marks that a new visible range was seen since the last page event, so each range is
	 * reported at most once.
	 */
	private boolean scrolled = false, enabled = true;

	/**
	 * Holds the time of the last idle state, and so measures how long the current range stayed on
	 * screen. It is 0 until the first idle, so the first interval is measured from the epoch.
	 */
	private long scrollStartTime;

	private String eventKeyPrefix = null;

	OnScrollCallback callback;

	/**
	 * 设置每行列数
	 * @param columnCount 列数
	 */
	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public interface OnScrollCallback {
		public void onScrolled(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (enabled) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 开始滚动
				// A new touch scroll ends the dwell on the previous range, which is reported if it
				// lasted long enough.
				pvEventHandle(System.currentTimeMillis());
				break;
			case OnScrollListener.SCROLL_STATE_IDLE: // 停止滚动，记录时间
				scrollStartTime = System.currentTimeMillis();
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				break;
			}
			
			// This runs for every scroll state, including idle, as long as tracking is enabled.
			pauseImageLoading();
		}
	}

	private void pauseImageLoading() {
		AppManager.getInstance().setStrictMode(true);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: with columnCount 2 and firstVisibleItem 5, the stored value becomes 10. A
		// repeat call with the same raw values is then ignored.
		if (enabled
				&& (this.firstVisibleItem != (columnCount * firstVisibleItem) || this.visibleItemCount != (columnCount * visibleItemCount))) {
			if (callback != null) {
				callback.onScrolled(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}

			scrolled = true;
			this.firstVisibleItem = columnCount * firstVisibleItem;
			this.visibleItemCount = columnCount * visibleItemCount;
			
			// The default shouldReportPage returns false, so position reports are sent unless a
			// subclass overrides it to return true.
			if(!shouldReportPage()){
				reportScrollPosition(this.firstVisibleItem);
			}
		}
	}

	public void onPageVisible() {
		pvEventHandle(System.currentTimeMillis());
	}

	public void resetScrollState() {
		// Setting scrolled lets the next page check fire without new scrolling. Clearing
		// lastReportedPosition lets the same multiple of 20 be reported again.
		scrolled = true;
		lastReportedPosition = -1;
	}

	public void setEventKeyPrefix(String prefix) {
		eventKeyPrefix = prefix;
	}

	// 每滚动20项上报一次位置
	private void reportScrollPosition(int pos) {
		// Example: with prefix "p", position 40 sends "p40". Positions 0 and 30 are skipped, and a
		// repeat of 40 is skipped until another multiple of 20 is reported or the state is reset.
		if (!TextUtils.isEmpty(eventKeyPrefix) && pos != 0
				&& pos % 20 == 0
				&& lastReportedPosition != pos) {
			lastReportedPosition = pos;
			UmengStat.trackEvent(CalravoApplication.getAppContext(),
					eventKeyPrefix + pos);
		}
	}

	/**
	 * 停留时间超过限制时上报页面事件
	 * 
	 * @param currentTimestamp
	 */
	private void pvEventHandle(long currentTimestamp) {
		Logger.debug("pv", "[pvEventHandle] TimeInterval-->" + (currentTimestamp - scrollStartTime) + "; mFirstVisibleItem-->" + firstVisibleItem + 
				"; mVisibleItemCount-->" + visibleItemCount + "; mIsOnScroll-->" + scrolled);
		
		// An empty visible range (visibleItemCount 0) blocks the event. Clearing scrolled means
		// the range is not reported again until onScroll sees a change or resetScrollState runs.
		if ( visibleItemCount != 0 && scrolled
				&& CalravoStat.getInstance().getEventLimit() < currentTimestamp - scrollStartTime) {
			CalravoStat.getInstance().onEvent(buildPageEventKey());
			
			scrolled = false;
		}
	}

	private String buildPageEventKey() {
		// Whatever buildPageName returns, including null, is passed unchanged to
		// CalravoStat.onEvent.
		String pageName = buildPageName(firstVisibleItem, visibleItemCount);
		if (pageName == null)
			return null;
		else {
			return pageName;
		}
	}

	/**
	 * 根据可见项生成页面事件名
	 *
	 * @param firstVisibleItem
	 *            第一个可见项位置
	 * @param visibleItemCount
	 *            可见项数量
	 * @return 页面事件名
	 */
	public abstract String buildPageName(int firstVisibleItem,
			int visibleItemCount);

	public void setEnabled(boolean isEnabled) {
		enabled = isEnabled;
	}
	
	/**
	 * 返回true时不上报滚动位置
	 * @return
	 */
	public boolean shouldReportPage(){
		return false;
	}
}
