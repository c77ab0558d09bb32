package com.calravo.purchase.main;

/**
 * @category TopBar事件区分标志
 */
public enum TopbarEvent {
    /**
     * @category TopBar事件区分标志：TOPBAR_HOME_EVENT
     */
    TOPBAR_HOME_EVENT,
    /**
     * @category 隐藏底部栏
     */
    BOTTOM_BAR_HIDE_EVENT,
    /**
     * @category 显示底部栏
     */
    BOTTOM_BAR_SHOW_EVENT,
    /**
     * @category 透明度从0-1
     */
    ALL_PAGE_ALPHA_ZERO_TO_ONE,
    /**
     * @category 透明度从1-0
     */
    ALL_PAGE_ALPHA_ONE_TO_ZERO;

}
