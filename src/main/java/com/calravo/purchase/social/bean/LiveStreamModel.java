/*
 * Serializable holder for a room's stream address, an RTMP URL string plus an int rtmpService
 * value, nested in LiveRoomModel; the accessors do no checking.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;

public class LiveStreamModel implements Serializable {

    private static final long serialVersionUID = -223516925344167337L;
    
    private String rtmpUrl;    
    private int rtmpService;

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public void setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }

    public int getRtmpService() {
        return rtmpService;
    }

    public void setRtmpService(int rtmpService) {
        this.rtmpService = rtmpService;
    }

}
