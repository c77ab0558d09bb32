/*
 * Holds the values kept after login as one mutable bean that can be passed between Android
 * components as a Parcelable: an auth token, user id, nickname, portrait URL, several key strings,
 * an expiry and a mode. writeToParcel and readFromParcel process the fields in the same fixed
 * order, nine strings then two ints. The order matters because a Parcel is read back in sequence
 * and carries no field names. CREATOR rebuilds an instance through the protected Parcel
 * constructor, which calls readFromParcel, and every value goes through the ParcelUtils read and
 * write helpers.
 */
package com.calravo.imlib.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.calravo.imlib.core.util.ParcelUtils;

/**
 * App使用SP进行保存的相关数据信息
 */
public class AppSPKeyInfo implements Parcelable {

    /**
     * 登录返回的令牌
     */
    private String authToken;

    /**
     * 登录返回的用户id
     */
    private String userId;

    /**
     * 用户的昵称
     */
    private String nickName;

    /**
     * 用户头像的URL地址
     */
    private String portraitUrl;

    /**
     * cookieKey
     */
    private String cookieKey;

    /**
     * 设备key
     */
    private String deviceKey;

    /**
     * 应用key
     */
    private String appKey;

    /**
     * 推送key
     */
    private String pushKey;

    /**
     * Travels ninth in the parcel, after pushKey and before the two int fields.
     */
    private String sessionKey;
    
    /**
     * 授权过期时间
     */
    private int expiryTime;

    /**
     * Written last in the parcel, right after expiryTime; like expiryTime it reads as 0 if never
     * set.
     */
    private int mode;

    @Override
    public String toString() {
        // Prints only the token, user id, nickname and portrait URL, under labels ending in "Key".
        // The cookie, device, app, push and session keys, the expiry and the mode do not show up
        // in log output.
        return "AppSPKeyInfo{" +
                "authTokenKey='" + authToken + '\'' +
                ", userIdKey='" + userId + '\'' +
                ", nickNameKey='" + nickName + '\'' +
                ", portraitUrlKey='" + portraitUrl + '\'' +
                '}';
    }

    /**
     * Leaves every string null and both ints 0, so the instance is meant to be filled through the
     * setters.
     */
    public AppSPKeyInfo() {
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getCookieKey() {
        return cookieKey;
    }

    public void setCookieKey(String cookieKey) {
        this.cookieKey = cookieKey;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getPushKey() {
        return pushKey;
    }

    public void setPushKey(String pushKey) {
        this.pushKey = pushKey;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }
    
    public int getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(int expiryTime) {
        this.expiryTime = expiryTime;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Used by CREATOR.createFromParcel to rebuild an instance from data written by writeToParcel.
     */
    protected AppSPKeyInfo(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Must mirror writeToParcel exactly. A field added or moved in one method but not the other
     * shifts every later read, so for example the expiry would pick up the mode's value.
     */
    private void readFromParcel(Parcel parcel) {
        authToken = ParcelUtils.readString(parcel);
        userId = ParcelUtils.readString(parcel);
        nickName = ParcelUtils.readString(parcel);
        portraitUrl = ParcelUtils.readString(parcel);
        cookieKey = ParcelUtils.readString(parcel);
        deviceKey = ParcelUtils.readString(parcel);
        appKey = ParcelUtils.readString(parcel);
        pushKey = ParcelUtils.readString(parcel);
        sessionKey = ParcelUtils.readString(parcel);
        expiryTime = ParcelUtils.readInt(parcel);
        mode = ParcelUtils.readInt(parcel);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the parcel layout that readFromParcel expects; keep the two
        // methods in step.
        ParcelUtils.write(dest, authToken);
        ParcelUtils.write(dest, userId);
        ParcelUtils.write(dest, nickName);
        ParcelUtils.write(dest, portraitUrl);
        ParcelUtils.write(dest, cookieKey);
        ParcelUtils.write(dest, deviceKey);
        ParcelUtils.write(dest, appKey);
        ParcelUtils.write(dest, pushKey);
        ParcelUtils.write(dest, sessionKey);
        ParcelUtils.write(dest, expiryTime);
        ParcelUtils.write(dest, mode);
    }

    /**
     * Required by the Parcelable contract so Android can rebuild instances. newArray returns an
     * array of nulls of the requested size.
     */
    public static final Creator<AppSPKeyInfo> CREATOR = new Creator<AppSPKeyInfo>() {
        @Override
        public AppSPKeyInfo createFromParcel(Parcel in) {
            return new AppSPKeyInfo(in);
        }

        @Override
        public AppSPKeyInfo[] newArray(int size) {
            return new AppSPKeyInfo[size];
        }
    };

}
