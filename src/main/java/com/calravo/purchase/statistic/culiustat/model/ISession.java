/*
 * Session contract: a fixed session id plus a user id that can be set later.
 */
package com.calravo.purchase.statistic.culiustat.model;

/**
 * 统计会话：会话id与其用户
 */
public interface ISession {

    String getSession_id();

    String getUid();

    void setUid(String uid);
}
