/*
 * Serializable sender profile of id, avatar URL and nickname. TextMessage.obtain fills it from the
 * signed-in account, and BaseMessage.toString prints it through the toString below.
 */
package com.calravo.purchase.social.live.core.message;

import java.io.Serializable;

public class User implements Serializable {

    private static final long serialVersionUID = -5879121995889471994L;
    private String userId;
    private String avatar;
    private String nickName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes, since string concatenation turns
        // null into that word.
        return "User{" + "userId='" + userId + '\'' + ", avatar='" + avatar + '\'' + ", nickName='" + nickName + '\'' + '}';
    }
}
