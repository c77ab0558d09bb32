/*
 * Extends the live-message User with profile fields for the social screens: fan and follow counts,
 * a follow status, an expert flag, the tap query and template strings, and a list of UserMark
 * badges. getUserLevelImgUrl reduces that badge list to one image URL for display.
 */
package com.calravo.purchase.social.bean;

import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.purchase.social.live.core.message.User;

import java.io.Serializable;
import java.util.List;

/**
 * 用户实体
 */
public class UserModel extends User implements Serializable {
    private static final long serialVersionUID = -5879121995889471994L;
    // 粉丝数
    private String fansNum;
    // 关注数
    private String followNum;
    // 是否关注
    private int followStatus;
    // 身份标识集合
    private List<UserMark> privilegeList;

    // 是否官方
    private int expert;


    // 点击用户头像是否发起请求(查询)
    private String query;
    // 点击用户头像是否发起请求(跳转)
    private String template;

    public int getExpert() {
        return expert;
    }

    public void setExpert(int expert) {
        this.expert = expert;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public List<UserMark> getPrivilegeList() {
        return privilegeList;
    }

    public String getFansNum() {
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    public String getFollowNum() {
        return followNum;
    }

    public void setFollowNum(String followNum) {
        this.followNum = followNum;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public void setPrivilegeList(List<UserMark> privilegeList) {
        this.privilegeList = privilegeList;
    }

    /**
     * Returns "" when CollectionUtils.isEmpty reports the badge list empty, otherwise the first
     * UserMark's imgUrl, which may itself be null; with two marks, only the first is used.
     */
    public String getUserLevelImgUrl() {
        return CollectionUtils.isEmpty(privilegeList) ? "" : privilegeList.get(0).getImgUrl();
    }

}
