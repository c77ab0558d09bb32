/*
 * Converts a module description (RnModuleConfigBean) into the stored RnModuleConfig record and
 * checks both for completeness. A config counts as usable only when its name, version, URL and
 * signature are all non-empty. isModuleReady applies that test to the config RnBundleUtils returns
 * for a module.
 */
package com.calravo.purchase.react.d;

import android.content.Context;
import android.text.TextUtils;

import com.calravo.purchase.app.storage.db.autogen.RnModuleConfig;
import com.calravo.purchase.react.RnBundleUtils;
import com.calravo.purchase.react.bean.RnModuleConfigBean;

public class RnModuleConfigs {

    /**
     * Returns null when either input is missing. The bean's fields are not validated here, so
     * callers use isValidBean first if empty fields matter.
     */
    public static RnModuleConfig createModuleConfig(String moduleName, RnModuleConfigBean configBean) {
        if (configBean == null || TextUtils.isEmpty(moduleName)) {
            return null;
        }
        RnModuleConfig moduleConfig = new RnModuleConfig();
        moduleConfig.setModuleName(moduleName);
        moduleConfig.setVersion(configBean.getVersion());
        moduleConfig.setUrl(configBean.getUrl());
        moduleConfig.setSign(configBean.getSign());
        return moduleConfig;
    }

    public static boolean isModuleReady(Context context, String moduleName) {
        if (context == null || TextUtils.isEmpty(moduleName)) {
            return false;
        }
        // Any failure to find a config surfaces as null, which isValidConfig reports as not ready.
        RnModuleConfig config = RnBundleUtils.getModuleConfig(context, moduleName, false);
        return isValidConfig(config);
    }

    public static boolean isValidConfig(RnModuleConfig config) {
        return config != null
                && !TextUtils.isEmpty(config.getModuleName())
                && !TextUtils.isEmpty(config.getVersion())
                && !TextUtils.isEmpty(config.getUrl())
                && !TextUtils.isEmpty(config.getSign());
    }

    /**
     * Same test as isValidConfig minus the module name, which createModuleConfig receives
     * separately.
     */
    public static boolean isValidBean(RnModuleConfigBean bean) {
        return bean != null
                && !TextUtils.isEmpty(bean.getVersion())
                && !TextUtils.isEmpty(bean.getUrl())
                && !TextUtils.isEmpty(bean.getSign());
    }
}
