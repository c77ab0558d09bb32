/*
 * Serializable analytics event with a sequence number, a time held as a string of seconds, and the
 * event uri. Each field is set once, by a constructor.
 */
package com.calravo.purchase.statistic.culiustat.model;

import java.io.Serializable;

/**
 * 一条埋点事件：会话内序号、时间(秒)、事件uri
 */
public class StatisEvent implements Serializable {

    private static final long serialVersionUID = -6410815937271946018L;

    private long seq;
    private String time;
    private String uri;

    public StatisEvent(String uri) {
        // Sequence 0 and the current time in whole seconds, as text; for example, 1234567 ms
        // becomes "1234".
        this(0, String.valueOf(System.currentTimeMillis() / 1000), uri);
    }

    public StatisEvent(long seq, String time, String uri) {
        this.seq = seq;
        this.time = time;
        this.uri = uri;
    }

    public long getSeq() {
        return seq;
    }

    public String getTime() {
        return time;
    }

    public String getUri() {
        return uri;
    }
}
