package com.calravo.purchase.frontpage;

/**
 * 组列表事件
 */
public enum GroupListEvent {
    /**
     * 添加事件
     */
    ADD_EVENT,

    /**
     * 填充事件
     */
    FILL_EVENT,

    /**
     * 清除事件
     */
    CLEAR_EVENT,
}
