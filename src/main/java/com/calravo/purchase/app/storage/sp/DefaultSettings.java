package com.calravo.purchase.app.storage.sp;

import com.calravo.purchase.app.model.Settings;

/**
 * 没有保存过Settings时使用的默认设置：各项取Settings的初始值
 */
public class DefaultSettings extends Settings {

    private static final long serialVersionUID = 3180719066950466147L;
}
