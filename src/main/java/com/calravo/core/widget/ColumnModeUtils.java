/*
 * Reads and writes the list column mode as an int in the preferences from PreferenceUtils; an
 * unset value reads as 0, single column.
 */
package com.calravo.core.widget;

import android.content.Context;

import com.calravo.core.utils.preference.PreferenceUtils;

/**
 * 商品列表的显示模式：0为单列，1为双列。保存在偏好设置的"switch_mode"中，页面监听这个键来切换列表。
 */
public class ColumnModeUtils {

    private static final String KEY_SWITCH_MODE = "switch_mode";

    public static int getColumnMode(Context context) {
        return PreferenceUtils.getPreferences(context).getInt(KEY_SWITCH_MODE, 0);
    }

    public static void setColumnMode(Context context, int mode) {
        PreferenceUtils.getPreferences(context).edit().putInt(KEY_SWITCH_MODE, mode).apply();
    }

    /**
     * 是否为双列模式
     */
    public static boolean isColumnMode(Context context) {
        // Only the exact value 1 counts as two columns; any other stored number reads as not.
        return getColumnMode(context) == 1;
    }
}
