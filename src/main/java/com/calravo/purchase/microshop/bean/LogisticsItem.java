/*
 * Holds one entry in a logistics history: a raw time, a formatted time, the description text and a
 * location, all Strings stored as given. The two time forms are separate fields and nothing here
 * derives one from the other, so whoever fills the object sets each one.
 */
package com.calravo.purchase.microshop.bean;

import java.io.Serializable;

/**
 * 历史物流信息Item实体类
 */
public class LogisticsItem implements Serializable {

	private static final long serialVersionUID = -6556199430544299732L;

    /**
     * 时间
     */
    private String time;

    /**
     * 格式化时间
     */
    private String ftime;

    /**
     * 物流描述
     */
    private String context;

    private String location;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFtime() {
        return ftime;
    }

    public void setFtime(String ftime) {
        this.ftime = ftime;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

}
