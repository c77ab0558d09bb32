/*
 * Serializable record of one native module an RN template needs, holding the module name and a
 * minimum version, both as plain strings.
 */
package com.calravo.purchase.react.bean;

import java.io.Serializable;

/**
 * RN需要的原生模块
 */
public class RnSupportModule implements Serializable {

    private static final long serialVersionUID = 62096798157324570L;

    /**
     * rn模块名称
     */
    private String rnModule;

    /**
     * 模块最低版本号
     */
    private String minVersion;

    public String getRnModule() {
        return rnModule;
    }

    public void setRnModule(String rnModule) {
        this.rnModule = rnModule;
    }

    /**
     * minVersion is a String, so any comparison against other versions is left to callers.
     */
    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }
}
