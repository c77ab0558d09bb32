/*
 * Serializable bean carrying a user's uid, nickname, avatar and an integer status, with a toString
 * that prints all four for logging. The fixed serialVersionUID keeps earlier serialized forms
 * readable while the field set stays compatible.
 */
package com.calravo.imlib.core.bean;

import java.io.Serializable;

/**
 * 基本会话信息
 */
public class BasicUserInfo implements Serializable {
    
    /**
     * Pinned so that changing methods does not alter the serialization identity; only incompatible
     * field changes should require a new value.
     */
    private static final long serialVersionUID = 779385183786013289L;

    private String uid;
    
    private String nickName;
    
    private String avatar;
    
    /**
     * 会话状态
     * */
    private int status;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "BasicUserInfo{" +
                "uid='" + uid + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", status=" + status +
                '}';
    }
}
