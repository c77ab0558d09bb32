/*
 * One page of the followed-users list: the user entries plus nextQuery, the string used to request
 * the following page, exposed through PageData.
 */
package com.calravo.purchase.social.bean.attention;

import com.calravo.purchase.app.loader.PageData;

import java.io.Serializable;
import java.util.List;

/**
 * 我的关注 data
 */
public class MyAttentionData implements PageData, Serializable {
    private static final long serialVersionUID = -5486106627889132513L;
    // 下一页查询参数
    private String nextQuery;

    private List<MyAttentionUserListModel> userList;

    /**
     * Left empty, so userList is used exactly as it was set, with no post-processing.
     */
    @Override
    public void parse() {

    }

    @Override
    public String getNextQuery() {
        return this.nextQuery;
    }

    public void setNextQuery(String nextQuery) {
        this.nextQuery = nextQuery;
    }

    public List<MyAttentionUserListModel> getUserList() {
        return userList;
    }

    public void setUserList(List<MyAttentionUserListModel> userList) {
        this.userList = userList;
    }
}
