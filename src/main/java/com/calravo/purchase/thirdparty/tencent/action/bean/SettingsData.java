/*
 * Serializable bean with paging fields (totalCount, page, perPage, hasNext), an adkey string and a
 * nested SettingsDynamic. It is the data payload of SettingsDynamicResponse.
 */
package com.calravo.purchase.thirdparty.tencent.action.bean;

import java.io.Serializable;

/**
 * 第三方SDK配置信息
 *
 */

public class SettingsData implements Serializable {
    private static final long serialVersionUID = 4420428029978763746L;

    private int totalCount;
    private int page;
    private boolean hasNext;
    private String adkey;
    private int perPage;
    /**
     * Carries the dynamic settings type that TencentAction reads through AppManager. When those
     * settings are null, uploads follow DEFAULT_CONFIG and no token is fetched.
     */
    private SettingsDynamic settingsDynamic;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public SettingsDynamic getSettingsDynamic() {
        return settingsDynamic;
    }

    public void setSettingsDynamic(SettingsDynamic settingsDynamic) {
        this.settingsDynamic = settingsDynamic;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public String getAdkey() {
        return adkey;
    }

    public void setAdkey(String adkey) {
        this.adkey = adkey;
    }

    public int getPerPage() {
        return perPage;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }
}
