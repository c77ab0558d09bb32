/*
 * Serializable pair of a download url and its sign string, with plain accessors and no checks;
 * RnModuleConfigBean extends it and RnConfig uses it for templateSelector.
 */
package com.calravo.purchase.react.bean;

import java.io.Serializable;

public class RnDownloadInfoBean implements Serializable {
    private static final long serialVersionUID = 3474102600163444542L;
    private String url;
    private String sign;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
