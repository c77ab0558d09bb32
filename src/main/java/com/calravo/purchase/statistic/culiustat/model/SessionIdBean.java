/*
 * Serializable session known only by its id; the user id stays null until setUid. SessionBean
 * extends it with a start time.
 */
package com.calravo.purchase.statistic.culiustat.model;

import java.io.Serializable;

/**
 * 只知道会话id(及其用户)的会话
 */
public class SessionIdBean implements ISession, Serializable {

    private static final long serialVersionUID = 5046286315322740211L;

    private String session_id;
    /**
     * The only settable field; session_id is fixed at construction.
     */
    private String uid;

    public SessionIdBean(String session_id) {
        this.session_id = session_id;
    }

    @Override
    public String getSession_id() {
        return session_id;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }
}
