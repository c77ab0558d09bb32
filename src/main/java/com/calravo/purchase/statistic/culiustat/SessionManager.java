/*
 * Moves events from the shared EventQueue into an EventStore and builds upload packages from what
 * the store returns. drainQueue assigns each event to the current session. That session starts as
 * the cached session id and switches whenever a session-begin event passes through, so queue order
 * decides which session an event belongs to. When the store has nothing left, nextSessionPackage
 * deletes rows older than clearIntervalSec before returning null.
 */
package com.calravo.purchase.statistic.culiustat;

import android.content.Context;

import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.statistic.culiustat.model.ISession;
import com.calravo.purchase.statistic.culiustat.model.SessionFactory;
import com.calravo.purchase.statistic.culiustat.model.SessionIdBean;
import com.calravo.purchase.statistic.culiustat.model.SessionPackage;
import com.calravo.purchase.statistic.culiustat.model.StatisEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SessionManager {

	private EventQueue queue;
	private EventStore<StatisEvent> store = null;

	private SessionIdBean currentSession;
	private StatisEvent currentEvent = null;
	private StatisEvent lastEvent = null;

	/// 用户数据清除时间间隔
	private int clearIntervalSec = 25200;

	/**
	 * A running total of drained events; nothing here reads it.
	 */
	long processedCount = 0;

	public SessionManager(Context context, EventQueue queue) {
		this.queue = queue;
		currentSession = new SessionIdBean(AppManager.getInstance().getSessionId());
	}

	public void setEventStore(EventStore<StatisEvent> store) {
		this.store = store;
	}

	public void drainQueue() {
		int i = 0;

		if (store != null) {
			// With no store set, nothing is dequeued and events stay in the queue.
			while ((currentEvent = this.queue.dequeue()) != null) {
				// Runs before the save, so a session-begin event is itself stored under its new
				// session id.
				handleSessionBegin(currentEvent);
				saveToStore(currentSession, currentEvent);
				lastEvent = currentEvent;

				i += 1;
			}

			processedCount += i;
		}
	}

	/**
	 * 可用存储大于1MB时，持久化到本地
	 *
	 * @param event
	 */
	private void saveToStore(SessionIdBean session, StatisEvent event) {
		// Events are dropped when available storage is 1 MB or less. A store error is only logged
		// and not retried, because the event has already left the queue.
		if (1024 * 1024 < DeviceUtils.getAvailableStorage()) {
			try {
				store.saveEvent(session, event);
			} catch (Exception e) {
				Logger.error(e.getMessage());
			}
		}
	}
	/**
	 * 获取日志包
	 */
	public SessionPackage nextSessionPackage(int limit) {
		SessionPackage pkg = null;
		List<StatisEvent> pkgEvents = null;
		ISession session = null;

		if (store != null) {
			pkg = new SessionPackage();
			try {
				pkgEvents = store.readEvents(limit);
				session = store.getSession();
				// The package is null when the store reports no session or no events, and also on
				// any exception.
				if (session == null || pkgEvents == null) {
					Logger.debug("[done]All Session Package Read Finish.");
					clearExpired();
					return null;
				} else {
					if (session.getSession_id() == null) {
						Logger.error("[error] Null Session occur!");
					}
				}
			} catch (Exception e) {
				Logger.error(e.getMessage());
				return null;
			}

			pkg.setSession(session);
			pkg.setEvents(pkgEvents);
		}

		return pkg;
	}

	public void markStoreUploaded() {
		if (store != null) {
			store.markUploaded();
		}
	}

	public void setClearInterval(int seconds) {
		clearIntervalSec = seconds;
	}

	private boolean handleSessionBegin(StatisEvent e) {
		if (SessionFactory.isSessionBeginEvent(e.getUri())) {
			// The session id is the second comma-separated field. The limit of 3 keeps any later
			// commas inside the third element.
			String[] elements = e.getUri().split(",", 3);
			if (elements != null) {
				currentSession = new SessionIdBean(elements[1]);
				Logger.info(" New SessionBegin Event, SessionId-->" + currentSession.getSession_id());
				return true;
			}
		}

		return false;
	}

	/**
	 * 删除过期的日志数据
	 */
	private void clearExpired() {
		// Example: server time 1000000 s with interval 25200 deletes rows stamped before 974800 s.
		// Only the logged time is in milliseconds.
		long expiredTimestamp = AppManager.getInstance().getServerTimeSeconds() - clearIntervalSec;
		SessionManager.this.store.clearBefore(expiredTimestamp);
		logClearTime(expiredTimestamp * 1000);
	}

	private void logClearTime(long tm) {
		Date date = new Date(tm);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String strTime  = format.format(date);
		Logger.debug("clearStorageEvents Time--> " + strTime);
	}
}
