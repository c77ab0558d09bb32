package com.calravo.core.adapter.base;

/**
 * 可开关 view type 映射的对象
 */
public interface ViewTypeSwitchable {
    /**
     * 设置是否生效
     * @param flag 是否有效
     */
    void setViewTypeEnabled(boolean flag);
}
