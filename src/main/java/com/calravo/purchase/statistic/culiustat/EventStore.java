/*
 * The storage contract SessionManager relies on: save events under a session, read one package and
 * its session, mark that package uploaded, and delete rows older than a timestamp.
 */
package com.calravo.purchase.statistic.culiustat;

import com.calravo.purchase.statistic.culiustat.model.ISession;
import com.calravo.purchase.statistic.culiustat.model.SessionIdBean;
import com.calravo.purchase.statistic.culiustat.model.StatisEvent;

import java.util.List;

public interface EventStore<T> {

    boolean saveEvent(SessionIdBean session, StatisEvent event);

	List<T> readEvents(int limit);

	ISession getSession();

	void markUploaded();

	void clearBefore(long timestamp);

}
