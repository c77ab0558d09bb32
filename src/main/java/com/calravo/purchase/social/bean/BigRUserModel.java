/*
 * Serializable bean holding a numeric user id plus nickname and avatar strings; the setters store
 * values as given, so the strings may be null.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;

public class BigRUserModel implements Serializable {

    private static final long serialVersionUID = -623742162451302432L;

    /**
     * A primitive long, so an absent value reads as 0, not null.
     */
    private long userId;
    private String nickName;
    private String avatar;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
