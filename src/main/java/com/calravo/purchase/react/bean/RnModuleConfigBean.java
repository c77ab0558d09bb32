/*
 * Download info for one RN module: inherits url and sign from RnDownloadInfoBean and adds a
 * version string, stored as given.
 */
package com.calravo.purchase.react.bean;

import java.io.Serializable;

public class RnModuleConfigBean extends RnDownloadInfoBean implements Serializable {
    private static final long serialVersionUID = -8683983266884013900L;
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
