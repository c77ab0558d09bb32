/*
 * Holds the header data for a slide-image screen: a follow status, one user profile and a list of
 * summary stats, all set and read through plain accessors with no checks.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.model.BaseBean;

import java.util.List;

/**
 * 轮播图的header数据模型
 */
public class SlideImageHeaderModel extends BaseBean {
    private static final long serialVersionUID = 4779367382812869825L;
    // 是否关注
    private int followStatus;
    // 用户基本信息
    private UserModel userInfo;
    // ”粉丝数和爆料数“汇总字段
    private List<SummaryInfo> stats;

    /**
     * Reads the followStatus field even though the accessor names say Stats; setFollowStats writes
     * that same field.
     */
    public int getFollowStats() {
        return followStatus;
    }

    public void setFollowStats(int followStats) {
        this.followStatus = followStats;
    }

    public UserModel getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserModel userInfo) {
        this.userInfo = userInfo;
    }

    public List<SummaryInfo> getStats() {
        return stats;
    }

    public void setStats(List<SummaryInfo> stats) {
        this.stats = stats;
    }
}
