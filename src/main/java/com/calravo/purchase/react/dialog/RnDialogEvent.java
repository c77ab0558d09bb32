/*
 * Serializable EventBus message carrying a module name. RnErrorFragmentDelegate subscribes to it
 * to dismiss its loading dialog, without reading the name.
 */
package com.calravo.purchase.react.dialog;

import java.io.Serializable;

public class RnDialogEvent implements Serializable {

    private static final long serialVersionUID = -3782207720750777584L;
    private String moduleName;

    public RnDialogEvent() {

    }

    public RnDialogEvent(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
