/*
 * Response wrapper whose data field holds SettingsData, extending the app's BaseResponse.
 */
package com.calravo.purchase.thirdparty.tencent.action.bean;

import com.calravo.purchase.app.model.BaseResponse;

import java.io.Serializable;

/**
 * 第三方SDK配置
 *
 */
public class SettingsDynamicResponse extends BaseResponse implements Serializable{
    private static final long serialVersionUID = -4829656192974959825L;

    /**
     * Holds the paging fields and the nested SettingsDynamic.
     */
    private SettingsData data;

    public SettingsData getData() {
        return data;
    }

    public void setData(SettingsData data) {
        this.data = data;
    }
}
