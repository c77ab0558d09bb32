/*
 * Differs from a plain Settings only in the js domain list, which the constructor sets so it is
 * non-null from creation.
 */
package com.calravo.purchase.app.storage.sp;

import com.calravo.purchase.app.model.Settings;

import java.util.ArrayList;

/**
 * 没有保存过Settings时使用的默认设置：各项取Settings的初始值，web页加载完时比对的注入脚本域名为空列表
 */
public class DefaultSettings extends Settings {

    private static final long serialVersionUID = 3180719066950466147L;

    public DefaultSettings() {
        setJsDomain(new ArrayList<String>());
    }
}
