/*
 * Serializable carrier that pairs a video playback path with a flag for hardware decoding. Both
 * fields are public, so direct field access and the accessors read and write the same state.
 */
package com.calravo.purchase.social.live.eventbean;

import java.io.Serializable;

public class VideoPathUrlEvent implements Serializable{

    /**
     * 序列化id
     */
    private static final long serialVersionUID = -8999806691325709466L;

    /**
     * 视频播放路径
     */
    public String pathUrl;

    /**
     * 用户是否可以调用硬解
     */
    public boolean userHardl;

    public String getPathUrl() {
        return pathUrl;
    }

    public void setPathUrl(String pathUrl) {
        this.pathUrl = pathUrl;
    }

    public boolean isUserHardl() {
        return userHardl;
    }

    public void setUserHardl(boolean userHardl) {
        this.userHardl = userHardl;
    }
   
}
