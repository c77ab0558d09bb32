/*
 * Serializable bean of dynamic settings: a tab index that defaults to 2 unless set, the action
 * upload switches, the token request URL and two further URL strings. TencentAction reads only
 * txAdConf and txAdRefTk.
 */
package com.calravo.purchase.thirdparty.tencent.action.bean;

import com.calravo.purchase.thirdparty.tencent.action.TencentActionConfig;

import java.io.Serializable;

public class SettingsDynamic implements Serializable {
    private static final long serialVersionUID = -7119103286690962608L;
    /**前往的tab
     */
    private int skipToTab = 2;
    /** 广点通上传开关
     */
    private TencentActionConfig txAdConf;
    /**广点通获取token api
     */
    private String txAdRefTk;
    /** 佣金地址
     */
    private String commissionUrl;
    /** 楚楚地址
     */
    private String chuchuUrl;

    public int getSkipToTab() {
        return skipToTab;
    }

    public void setSkipToTab(int skipToTab) {
        this.skipToTab = skipToTab;
    }

    /**
     * When this is null, isNeedUpload allows every action type.
     */
    public TencentActionConfig getTxAdConf() {
        return txAdConf;
    }

    public void setTxAdConf(TencentActionConfig txAdConf) {
        this.txAdConf = txAdConf;
    }

    /**
     * requestToken appends "&timestamp=" to this value and uses it as the request URL. A null or
     * empty value means no token is ever fetched.
     */
    public String getTxAdRefTk() {
        return txAdRefTk;
    }

    public void setTxAdRefTk(String txAdRefTk) {
        this.txAdRefTk = txAdRefTk;
    }

    public String getCommissionUrl() {
        return commissionUrl;
    }

    public void setCommissionUrl(String commissionUrl) {
        this.commissionUrl = commissionUrl;
    }

    public String getChuchuUrl() {
        return chuchuUrl;
    }

    public void setChuchuUrl(String chuchuUrl) {
        this.chuchuUrl = chuchuUrl;
    }

}
