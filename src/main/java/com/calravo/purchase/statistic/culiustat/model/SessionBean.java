/*
 * Session-begin record that adds a start time, in seconds, to the session id and user.
 */
package com.calravo.purchase.statistic.culiustat.model;

import com.alibaba.fastjson.JSON;

/**
 * 会话开始：以一条埋点事件记录，事件内容为 "会话开始标记,会话id,会话信息(JSON)"
 */
public class SessionBean extends SessionIdBean {

    private static final long serialVersionUID = -3961716412092395504L;

    /** 会话开始时间，秒 */
    private long time;

    public SessionBean(String session_id, String uid, long time) {
        super(session_id);
        setUid(uid);
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public String encodeSessionEvent() {
        // fastjson writes the getters, so the tail is JSON with session_id, uid and time;
        // decodeSession reads uid and time back from it.
        return SessionFactory.SESSION_BEGIN + "," + getSession_id() + "," + JSON.toJSONString(this);
    }
}
