/*
 * Holds a time window as two long fields, beginTime and endTime, plus three text fields. No method
 * here compares the times with each other or with a clock, and none chooses among the texts, so
 * all such logic sits with the callers.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;

public class CountDown implements Serializable {
    private static final long serialVersionUID = 3049638868890020480L;

    private String startInfo;

    private String underwayInfo;

    private String endInfo;

    /**
     * Both times are 0 until they are set. This class does not fix their unit, so writers and
     * readers must agree on it.
     */
    private long beginTime;

    private long endTime;

    public String getStartInfo() {
        return startInfo;
    }

    public void setStartInfo(String startInfo) {
        this.startInfo = startInfo;
    }

    public String getUnderwayInfo() {
        return underwayInfo;
    }

    public void setUnderwayInfo(String underwayInfo) {
        this.underwayInfo = underwayInfo;
    }

    public String getEndInfo() {
        return endInfo;
    }

    public void setEndInfo(String endInfo) {
        this.endInfo = endInfo;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

}
