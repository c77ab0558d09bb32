/*
 * Mutable serializable value that records whether an RN download succeeded and which module it
 * concerned; it is built through the constructor and read or changed through plain accessors.
 */
package com.calravo.purchase.react.bean;

import java.io.Serializable;

public class RnDownloadEvent implements Serializable {

    private static final long serialVersionUID = -3323191884460810111L;

    private boolean success;
    /**
     * The name is stored as given, with no check for null or empty.
     */
    private String moduleName;

    public RnDownloadEvent(boolean success, String moduleName) {
        this.success = success;
        this.moduleName = moduleName;
    }

    /**
     * 操作是否成功
     *
     * @return 成功/失败
     */
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
