/*
 * Holds WeChat's profile answer (open id, union id, nickname, avatar URL and sex) behind plain
 * accessors, with a short toString.
 */
package com.calravo.purchase.microshop.vo;

import java.io.Serializable;

/** WeChat's user info answer. sex: 1 male, 2 female, 0 unknown. */
public class WXUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String openid;
    private String unionid;
    private String nickname;
    private String headimgurl;
    /**
     * An int field, so an unset value reads as 0, the unknown case.
     */
    private int sex;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    @Override
    public String toString() {
        // Only openid, unionid and nickname appear; the avatar URL and sex are left out.
        return "WXUserInfo{openid=" + openid + ", unionid=" + unionid + ", nickname=" + nickname + "}";
    }
}
