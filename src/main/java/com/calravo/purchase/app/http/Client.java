/*
 * Serializable holder for device, app and account values sent with API requests.
 * UrlBuilder.buildClient fills sixteen of the fields, and getClientJson serializes the object with
 * fastjson, which names the JSON properties from these getters and by default leaves null ones
 * out. The other six fields (deviceToken, job, userSex, wawaUserBalance, userName, userHeaderUrl)
 * stay null there, so they appear in the JSON only when some caller sets them. The whole JSON is
 * part of the string signed in UrlBuilder.sign, so adding a getter here changes both the client
 * parameter and its signature.
 */
package com.calravo.purchase.app.http;

import java.io.Serializable;

/**
 * 请求数据基础类
 */
public class Client implements Serializable {
    /**
     * Fixed serial version, so objects serialized before fields are added or removed still
     * deserialize; changing the number makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = -8595818175802703843L;
    private String platform;
    private String packageName;
    private String version;             //当前版本号
    private String gender;
    private String channel;             //分发渠道
    private String imei;                //手机IMEI号
    private String xingeToken;          //信鸽token
    /**
     * UrlBuilder.buildClient never sets this field, so it is null in the JSON it produces.
     */
    private String deviceToken;
    private String shopToken;             //店铺Token
    /**
     * buildClient stores AppManager's user token here, not a separately fetched id.
     */
    private String userId;
    private String sessionId;
    /**
     * Filled from AppPreferences.getDeviceId, a value separate from imei above.
     */
    private String deviceId;
    private String ageGroup;            //年龄段
    /**
     * buildClient puts Build.VERSION.RELEASE here, the Android release string.
     */
    private String sdkVersion;
    private String net;
    private String screen;
    private String job;
    private String userSex;
    /**
     * Brand and model joined by one space; for example, brand "Brand" and model "M1" give "Brand
     * M1".
     */
    private String deviceBrand;
    private String wawaUserBalance;
    private String userName;
    private String userHeaderUrl;

    public String getWawaUserBalance() {
        return wawaUserBalance;
    }

    public void setWawaUserBalance(String wawaUserBalance) {
        this.wawaUserBalance = wawaUserBalance;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHeaderUrl() {
        return userHeaderUrl;
    }

    public void setUserHeaderUrl(String userHeaderUrl) {
        this.userHeaderUrl = userHeaderUrl;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getUserSex() {
        return userSex;
    }

    public String getAgeGroup() {
        return ageGroup;
    }

    public void setAgeGroup(String ageGroup) {
        this.ageGroup = ageGroup;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getJob() {
        return job;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getXingeToken() {
        return xingeToken;
    }

    public void setXingeToken(String xingeToken) {
        this.xingeToken = xingeToken;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getShopToken() {
        return shopToken;
    }

    public void setShopToken(String shopToken) {
        this.shopToken = shopToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    /**
     * Prints 19 fields, from platform to deviceBrand; wawaUserBalance, userName and userHeaderUrl
     * are left out, and a null value prints as the text null inside the quotes.
     */
    @Override
    public String toString() {
        return "Client{" +
                "platform='" + platform + '\'' +
                ", packageName='" + packageName + '\'' +
                ", version='" + version + '\'' +
                ", gender='" + gender + '\'' +
                ", channel='" + channel + '\'' +
                ", imei='" + imei + '\'' +
                ", xingeToken='" + xingeToken + '\'' +
                ", deviceToken='" + deviceToken + '\'' +
                ", shopToken='" + shopToken + '\'' +
                ", userId='" + userId + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", ageGroup='" + ageGroup + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", net='" + net + '\'' +
                ", screen='" + screen + '\'' +
                ", job='" + job + '\'' +
                ", userSex='" + userSex + '\'' +
                ", deviceBrand='" + deviceBrand + '\'' +
                '}';
    }
}
