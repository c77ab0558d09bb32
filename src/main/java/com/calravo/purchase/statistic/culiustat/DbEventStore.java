/*
 * Persists tracking events as UserBehaviorRecord rows through DbManager and reads them back one
 * session at a time. saveEvent writes each event with status 0. readEvents picks the first session
 * that still has status-0 rows and loads up to limit of them as StatisEvents with running sequence
 * numbers. It keeps those rows in pendingRecords and the resolved session in session. markUploaded
 * then sets exactly those rows to status 1, so readEvents, getSession and markUploaded have to be
 * called in that order for a single package.
 */
package com.calravo.purchase.statistic.culiustat;

import android.content.Context;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.app.storage.db.autogen.UserBehaviorRecord;
import com.calravo.purchase.statistic.culiustat.model.ISession;
import com.calravo.purchase.statistic.culiustat.model.SessionBean;
import com.calravo.purchase.statistic.culiustat.model.SessionFactory;
import com.calravo.purchase.statistic.culiustat.model.SessionIdBean;
import com.calravo.purchase.statistic.culiustat.model.StatisEvent;

import java.util.ArrayList;
import java.util.List;

public class DbEventStore<T> implements EventStore<T> {

	Context context;
	ISession session;

	List<UserBehaviorRecord> pendingRecords;

	public DbEventStore(Context context) {
		this.context = context;
	}

	@Override
	public boolean saveEvent(SessionIdBean header, StatisEvent event) {
		UserBehaviorRecord record = new UserBehaviorRecord();
		record.setSession_id(header.getSession_id());
		record.setEvent(event.getUri());
		// The event time must be a decimal string; a parse failure throws, and saveToStore catches
		// and logs it. The false result is ignored by SessionManager.
		record.setTimestamp(Long.parseLong(event.getTime()));
		record.setStatus(0);
		DbManager.getInstance(context).saveUserBehaviorRecord(record);
		return false;
	}

	/**
	 * 获取队列头部状态为未上传的session及包含的事件。
	 * @param limit
	 * @return
     */
	@Override
	public List<T> readEvents(int limit) {

		String sessionId = DbManager.getInstance(context).getFirstSessionId(0);
		// Null when no session has pending rows, which SessionManager treats as the end of
		// reading.
		return sessionId == null ? null : loadEvents(sessionId, 0, limit);
	}

	@Override
	public ISession getSession() {
		return session;
	}

	/**
	 * 上传成功后，标记某一批日志为已上传状态
	 */
	@Override
	public void markUploaded() {
		// Before any read, nothing is updated. A second call after the same read rewrites the same
		// rows.
		if (pendingRecords != null) {
			for (UserBehaviorRecord record : pendingRecords) {
				record.setStatus(1);
			}
			DbManager.getInstance(context).updateBehaviorRecords(pendingRecords);
		}
	}

	/**
	 * 清除过期的日志
	 * @param expiredTimestamp
     */
	@Override
	public void clearBefore(long expiredTimestamp) {
		DbManager.getInstance(context).deleteBehaviorRecordsBefore(expiredTimestamp);
	}

	/**
	 * 按status分批次加载日志事件到内存中
     *
	 * @param sessionId
	 * @param limit
	 */
	private List<T> loadEvents(String sessionId, int status, int limit) {
		List<T> result = new ArrayList<T>();
		if (sessionId == null) {
			return null;
		}

		// Counts the session's rows with the other status, here the uploaded ones, which gives the
		// position of the first pending row in the session. Example: 3 uploaded rows give beginSeq
		// 3.
		long beginSeq = DbManager.getInstance(context).countBehaviorRecords(sessionId, (1 - status));
		pendingRecords = DbManager.getInstance(context).
				queryBehaviorRecords(sessionId, status, limit);
		if (pendingRecords == null || pendingRecords.isEmpty()) {
			return  null;
		}

		resolveSession(beginSeq, pendingRecords.get(0));
		int begin = 0;
		// When no session resolves, a fresh session-begin is built from the cached session id and
		// all rows are kept. When beginSeq is 0, the first row is the session-begin itself, so it
		// is skipped and numbering starts at 0. Otherwise the decrement leaves out the already
		// uploaded session-begin row: with 3 uploaded rows the first pending event gets seq 2.
		if (session == null) {
			SessionBean sessionBegin = SessionFactory.createSessionBegin(this.context, AppManager.getInstance().getSessionId());
			session = SessionFactory.decodeSession(this.context, sessionBegin.encodeSessionEvent());
			Logger.warn("[warning] Null Session occur!");
		} else if (0 == beginSeq) {
			begin = 1;
		} else
			beginSeq--;

		Logger.debug("Query SessionId-->" + sessionId + " @ status-->" + status + "; Begin seq-->" + beginSeq + "; Events Num-->" + pendingRecords.size());
		int i = begin;
		while (i < pendingRecords.size()) {
			UserBehaviorRecord uRec = pendingRecords.get(i);
			result.add((T) new StatisEvent(beginSeq, uRec.getTimestamp() + "", uRec.getEvent()));
			beginSeq++;
			i++;
		}

		return result;
	}


	/**
	 * With seq 0 the record is the session-begin row and is decoded directly. Otherwise only the
	 * id is known, and the uid comes from the session's earliest row; a missing uid makes session
	 * null.
	 */
	private ISession resolveSession(long seq, UserBehaviorRecord record) {
		// 首个session_begin事件
		if (0 == seq) {
			session = SessionFactory.decodeSession(context, record.getEvent());
		} else {
			session = new SessionIdBean(record.getSession_id());
			String uid = getUidForSession(record.getSession_id());
			if (uid == null) {
				session = null;
			} else {
				session.setUid(uid);
			}
		}

		return session;
	}

	/**
	 * 获取session 对应的用户ID
	 *
	 * @param sessionId
     * @return
     */
	private String getUidForSession(String sessionId) {
		// The earliest row is expected to be the session-begin event. If it is absent or cannot be
		// decoded, null is returned.
		UserBehaviorRecord oldRecord = DbManager.getInstance(context).
				getEarliestBehaviorRecord(sessionId);
		if (oldRecord != null) {
			SessionBean old = SessionFactory.decodeSession(context, oldRecord.getEvent());
			if (old != null) {
				Logger.info("sessionId-->" + sessionId + "; Uid-->" + old.getUid());
				return old.getUid();
			} else {
				return null;
			}
		}
		return null;
	}
}
