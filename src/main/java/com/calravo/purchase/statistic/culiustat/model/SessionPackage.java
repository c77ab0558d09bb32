/*
 * One upload: a session, such as a SessionIdBean or a SessionBean, and the list of its events.
 */
package com.calravo.purchase.statistic.culiustat.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一次上传的数据：会话和它的一批事件
 */
public class SessionPackage implements Serializable {

    private static final long serialVersionUID = 2281349011875536126L;

    private ISession session;
    private List<StatisEvent> events;

    public ISession getSession() {
        return session;
    }

    public void setSession(ISession session) {
        this.session = session;
    }

    public List<StatisEvent> getEvents() {
        return events;
    }

    public void setEvents(List<StatisEvent> events) {
        // Stores the caller's list itself, so later changes to that list show here.
        this.events = events;
    }
}
