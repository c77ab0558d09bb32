/*
 * Serializable user profile with id, nickname, avatar and an expert flag; accessors use snake_case
 * names over camelCase fields.
 */
package com.calravo.purchase.qa.domain;

import java.io.Serializable;

/**
 * 用户详情
 *
 */
public class User implements Serializable{


    private static final long serialVersionUID = 7356533998917318273L;
    /**
     * The user id is an int here, while the product and question ids in these models are strings.
     */
    private int userId; //user_id 	 	用户ID
    private String nickName; //	nick_name 	用户昵称
    private String avatar; //	avatar 	头像
    /**
     * Held as an int, not a boolean; no value is interpreted in this class.
     */
    private int expert; //	expert 	是否专家

    public int getUser_id() {
        return userId;
    }

    public void setUser_id(int userId) {
        this.userId = userId;
    }

    public String getNick_name() {
        return nickName;
    }

    public void setNick_name(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getExpert() {
        return expert;
    }

    public void setExpert(int expert) {
        this.expert = expert;
    }
}
