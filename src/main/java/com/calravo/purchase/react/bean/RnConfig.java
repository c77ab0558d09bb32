/*
 * Serializable holder for RN module configuration: reactNative is a two-level map whose inner
 * values are RnModuleConfigBean entries with url, sign and version, and templateSelector is one
 * RnDownloadInfoBean with url and sign.
 */
package com.calravo.purchase.react.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 通用RN模块配置
 */
public class RnConfig implements Serializable {

    private static final long serialVersionUID = -8599323409749797049L;

    /**
     * Both map levels are keyed by whatever the configuration source supplies; no lookup logic
     * lives here.
     */
    private Map<String, Map<String, RnModuleConfigBean>> reactNative;
    private RnDownloadInfoBean templateSelector;

    public Map<String, Map<String, RnModuleConfigBean>> getReactNative() {
        return reactNative;
    }

    public void setReactNative(Map<String, Map<String, RnModuleConfigBean>> reactNative) {
        this.reactNative = reactNative;
    }

    public RnDownloadInfoBean getTemplateSelector() {
        return templateSelector;
    }

    public void setTemplateSelector(RnDownloadInfoBean templateSelector) {
        this.templateSelector = templateSelector;
    }
}
