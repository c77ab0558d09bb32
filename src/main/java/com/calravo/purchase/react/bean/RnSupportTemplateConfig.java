/*
 * Holds, for each key, a list of RnSupportModule requirements, so a caller can look up by key
 * which native modules and minimum versions an RN template needs.
 */
package com.calravo.purchase.react.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * RN需要用到原生模块的配置
 */
public class RnSupportTemplateConfig implements Serializable {

    private static final long serialVersionUID = 1933800309232258121L;

    /**
     * 用map的格式，可以在获取时方便根据key知道rn需要的模块
     */
    private Map<String, ArrayList<RnSupportModule>> rnSupportTemplates;

    /**
     * Returns the stored map itself, so changes made by a caller change this object's state.
     */
    public Map<String, ArrayList<RnSupportModule>> getRnSupportTemplates() {
        return rnSupportTemplates;
    }

    public void setRnSupportTemplates(Map<String, ArrayList<RnSupportModule>> rnSupportTemplates) {
        this.rnSupportTemplates = rnSupportTemplates;
    }

}
