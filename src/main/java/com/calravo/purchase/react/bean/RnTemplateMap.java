/*
 * Serializable url and sign pair with the same shape as RnDownloadInfoBean but no type relation to
 * it, so the two cannot stand in for each other.
 */
package com.calravo.purchase.react.bean;

import java.io.Serializable;

/**
 * RN配置
 */
public class RnTemplateMap implements Serializable {

    private static final long serialVersionUID = 7645743192717140482L;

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
