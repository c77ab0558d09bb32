/*
 * Top-level body of the follow-recommendation response, which HttpHelper.postForm is asked to
 * produce as a FollowBean. It holds a numeric status and msg beside the FollowData payload.
 * FollowRecommender fills that payload's users and then passes the whole bean to its callback.
 */
package com.calravo.purchase.personal.follow;

import java.io.Serializable;

public class FollowBean implements Serializable {

    private static final long serialVersionUID = -7361869183238664088L;
    private FollowData data;
    private int status;
    private String msg;

    public FollowData getData() {
        return data;
    }

    public void setData(FollowData data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public String setMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
