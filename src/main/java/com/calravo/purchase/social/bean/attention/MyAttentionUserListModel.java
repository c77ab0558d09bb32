/*
 * One row of the followed-users list, pairing a UserModel with a followStatus int that is stored
 * apart from the one inside UserModel.
 */
package com.calravo.purchase.social.bean.attention;

import com.calravo.purchase.social.bean.UserModel;

import java.io.Serializable;

public class MyAttentionUserListModel implements Serializable {


    private static final long serialVersionUID = -6790870286780143107L;
    private UserModel userModel;
    /**
     * Independent of userModel.getFollowStatus(); setting one leaves the other unchanged, so code
     * updating follow state must set the one its readers use.
     */
    private int followStatus;

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    @Override
    public String toString() {
        return "MyAttentionUserListModel{" +
                "userModel=" + userModel +
                ", followStatus=" + followStatus +
                '}';
    }
}
