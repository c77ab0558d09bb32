/*
 * Holds the token, user id and profile that a bind call returns, and writes the token and profile
 * into account storage through AccountHelper when saveAccountInfo is called.
 */
package com.calravo.purchase.account.bean;

import android.content.Context;

import com.calravo.purchase.AppManager;
import com.calravo.purchase.account.AccountHelper;

import java.io.Serializable;

/**
 * 用户接口返回信息
 */
public class BindResponseData implements Serializable {

    private static final long serialVersionUID = -8425183715901462636L;

    private String token;
    private String userId;
    private UserInfo userInfo;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        // Every call also passes the id, unchecked, to AppManager as its user token, so setting it
        // here affects app-wide state beyond this object.
        AppManager.getInstance().setUserToken(userId);
    }

    public UserInfo getUser_info() {
        return userInfo;
    }

    public void setUser_info(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void saveAccountInfo(Context context) {
        AccountHelper.setAuthToken(context, getToken());
        // The token is stored even when no profile came back; profile fields are saved only when
        // userInfo is present.
        if (null != userInfo) {
            userInfo.save(context);
        }
    }

}
