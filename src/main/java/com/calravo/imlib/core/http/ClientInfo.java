/*
 * Mutable, serializable holder of client, device and user descriptors, all kept as Strings. In
 * this document ImApi.buildClientInfoJson creates one per request, fills it through the setters
 * and turns it into JSON with fastjson. fastjson reads the public getters, so each getter name
 * decides a JSON key in the signed "client" parameter.
 */
package com.calravo.imlib.core.http;

import java.io.Serializable;

public class ClientInfo implements Serializable{

    /**
     * Fixed so that Java serialization stays compatible when fields are added; changing it makes
     * instances serialized before the change unreadable.
     */
    private static final long serialVersionUID = -4790180868540533383L;
    private String platform; //系统
    private String packageName; //包名
    private String version; //版本号
    /**
     * ImApi never sets this field, deviceToken, job or userSex, so they stay null, and by default
     * fastjson leaves null fields out of the JSON.
     */
    private String gender; //性别
    private String channel; //渠道
    private String imei; //设备号
    private String xingeToken; //信鸽token
    private String deviceToken;
    /**
     * Holds an already encrypted value: ImApi passes the stored token through CipherUtils.encrypt
     * before setting it, and an empty string is the stored default.
     */
    private String shopToken;
    private String userId;
    private String sessionId;
    private String deviceId;
    private String ageGroup;
    /**
     * Filled with the Android OS release string from Build.VERSION.RELEASE, not a library version.
     */
    private String sdkVersion;//systemVersion
    private String net; //设备当前网络
    private String screen; //设备距辨率
    private String job;
    private String userSex;
    /**
     * Built as manufacturer and model joined by one space, e.g. manufacturer "abc" and model "def"
     * give "abc def".
     */
    private String deviceBrand;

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

    public String getAgeGroup() {
        return ageGroup;
    }

    public void setAgeGroup(String ageGroup) {
        this.ageGroup = ageGroup;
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

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    /**
     * Like every getter here, its name fixes the JSON key, here deviceBrand, so renaming it
     * changes what the server receives.
     */
    public String getDeviceBrand() {
        return deviceBrand;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }
}
